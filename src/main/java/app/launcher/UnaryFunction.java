package app.launcher;

/**
 * 表示接受一个参数并返回结果的函数。
 */
public interface UnaryFunction<P, R> extends BaseCallback, kotlin.jvm.functions.Function1<P, R> {

    /**
     * 使用给定的参数调用此函数。
     *
     * @param f 给定的输入参数。
     * @return 处理结果。
     */
    R invoke(P f);
}
