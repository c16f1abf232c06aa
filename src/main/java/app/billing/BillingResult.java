/*
 * Pairs a billing response code with readable text; only code 0 counts as success.
 */
package app.billing;

public class BillingResult
{
  int responseCode;
  String message;
  
  public BillingResult(final int response, final String message) {
    this.responseCode = response;
    // A null or blank message falls back to the code's text alone; otherwise that text is appended
    // in parentheses.
    if (message == null || message.trim().length() == 0) {
      this.message = BillingHelper.getResponseString(response);
    }
    else {
      this.message = String.valueOf(message) + " (response: " + BillingHelper.getResponseString(response) + ")";
    }
  }
  
  public String getMessage() {
    return this.message;
  }
  
  public boolean isSuccess() {
    return this.responseCode == 0;
  }
  
  public boolean isFailure() {
    return !this.isSuccess();
  }
  
  @Override
  public String toString() {
    return "IabResult: " + this.getMessage();
  }
}
