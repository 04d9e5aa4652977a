package app.launcher;

/**
 * Cancellation handler that passes the undelivered value to the given function within the given context.
 */
public final class ResumeLambda extends ArityLambda2 implements UnaryFunction<Throwable, ObjectTag> {
  public final UnaryFunction function;
  public final Object value;
  public final CoroutineContext continuation;

  public ResumeLambda(UnaryFunction function, Object value, CoroutineContext continuation) {
    super(1);
    this.function = function;
    this.value = value;
    this.continuation = continuation;
  }

  /**
   * The cause is ignored. Every cancellation hands the held value to deliverUndelivered with the
   * stored context.
   */
  @Override
  public final ObjectTag invoke(Throwable th) {
    CoroutineContext continuationContext = this.continuation;
    ConfigReader.deliverUndelivered(this.function, this.value, continuationContext);
    return ObjectTag.INSTANCE;
  }
}
