/*
 * Resumes a suspend block: invokeSuspend stores the result, sets the sign bit of state and
 * re-enters block.execute with itself as the continuation. No other field is touched here.
 */
package app.launcher;

/** 协程状态机：处理 suspend 函数的恢复 */
public final class SuspendStateMachine extends InterceptedContinuation {
    public Object result;
    public int state;
    public final Delegate block;
    public SingleShotState scope;
    public Emitter context;
    public Delegate caller;
    public Job job;
    public Object pendingValue;

    public SuspendStateMachine(Delegate block, Continuation completion) {
        super(completion);
        this.block = block;
    }

    @Override
    public final Object invokeSuspend(Object result) {
        this.result = result;
        this.state |= 0x80000000;
        return this.block.execute(null, this);
    }
}
