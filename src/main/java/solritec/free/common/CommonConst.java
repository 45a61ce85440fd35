package solritec.free.common;

/**
 * 静态常量参数
 */
public class CommonConst{
	//系统调试模式
    public static final boolean DEBUG_MODE=true;

}
