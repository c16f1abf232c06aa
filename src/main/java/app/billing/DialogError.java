/*
 * Throwable carrying a message plus an integer code and an extra string, both kept private.
 */
package app.billing;

public class DialogError extends Throwable
{
  private int code;
  private String extra;
  
  public DialogError(final String detailMessage, final int code, final String extra) {
    super(detailMessage);
    this.code = code;
    this.extra = extra;
  }
}
