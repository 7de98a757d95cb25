package nl.renmelix.mttcw;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
