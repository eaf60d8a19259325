package app.oblanex;

/** Session failure that carries an error code, a byte count and a message. */
public final class SessionFailure extends AssetPackError {

  public final int errorCode;
  public final long totalBytes;
  public final String message;

  /**
   * sessionId and packName go to AssetPackError; only the other three are kept here.
   */
  public SessionFailure(int sessionId, String packName, int errorCode, long totalBytes, String message) {
    super(sessionId, packName);
    this.errorCode = errorCode;
    this.totalBytes = totalBytes;
    this.message = message;
  }
}
