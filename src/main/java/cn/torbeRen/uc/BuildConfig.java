package cn.torbeRen.uc;

/** 自动生成的帮助类，描述构建变量和类型 */
public final class BuildConfig {
  /** 是否为调试版本? 用来区分调试版和生产版 */
  public static final boolean DEBUG = Boolean.parseBoolean("true");
}
