package app.billing;

public class DialogError extends Throwable
{
  private int code;
  private String extra;
  
  public DialogError(final String detaiMessage, final int code, final String extra) {
    super(detaiMessage);
    this.code = code;
    this.extra = extra;
  }
}
