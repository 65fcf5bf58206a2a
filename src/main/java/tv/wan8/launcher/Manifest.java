package tv.wan8.launcher;

/** Automatically generated file. DO NOT MODIFY */
public final class Manifest {
  public static final class permission {
    /**
     * Generated from the app manifest, so change this permission there, not here.
     */
    public static final String JPUSH_MESSAGE="tv.wan8.launcher.permission.JPUSH_MESSAGE";
  }
}
