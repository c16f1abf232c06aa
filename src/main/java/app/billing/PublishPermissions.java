/*
 * Holds the single permission name publish_stream as a shared constant array.
 */
package app.billing;

public final class PublishPermissions {
  public static final String[] permissions =
      new String[] { "publish_stream" };
}
