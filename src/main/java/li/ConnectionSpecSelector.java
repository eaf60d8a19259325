package li;

import ii.m_2;

import java.net.UnknownServiceException;
import java.util.Arrays;
import java.util.List;

import javax.net.ssl.SSLSocket;

/**
 * 사용할 TLS 구성을 선택하고 SSL 소켓을 구성하는 부분
 */
public final class ConnectionSpecSelector {
  /** The specs to attempt to use when establishing a TLS connection. */
  public final List<m_2> connectionSpecs;

  /** The index of the next connection spec to use. */
  public int nextModeIndex;

  /** True if another compatible connection spec remains to fall back to. */
  public boolean isFallbackPossible;

  /** True if a protocol fallback is used. */
  public boolean isFallback;

  public ConnectionSpecSelector(List<m_2> connectionSpecs) {
    nextModeIndex = 0;
    this.connectionSpecs = connectionSpecs;

  }

  /**
   * ConnectionSpec 을 설정하고, 협상된 ConnectionSpec 을 반환하는 메소드
     *
     * @throws UnknownServiceException 지원가능한 프로토콜을 선정할 수 없는 경우
   */
  public final m_2 configureSecureSocket(SSLSocket sslSocket) throws UnknownServiceException {
    m_2 tlsConfiguration = null;

    // The search resumes after the last spec used. With [A,B,C], where A is incompatible and B is
    // compatible, B is returned and nextModeIndex becomes 2.
    int i = nextModeIndex;

    for (int size = connectionSpecs.size(); i < size; i++) {
      m_2 connectionSpec = connectionSpecs.get(i);
      if (connectionSpec.isCompatible(sslSocket)) {
        tlsConfiguration = connectionSpec;
        nextModeIndex = i + 1;
        break;
      }
    }

    // Reached when no remaining spec is compatible. The message lists isFallback, all specs and
    // the socket's enabled protocols.
    if (tlsConfiguration == null) {
      throw new UnknownServiceException(
          "Unable to find acceptable protocols. isFallback=" + isFallback
              + ", modes=" + connectionSpecs
              + ", supported protocols=" + Arrays.toString(sslSocket.getEnabledProtocols()));
    }

    // Computed after nextModeIndex advances. It is true only if a later spec is also compatible
    // with this socket.
    isFallbackPossible = isFallbackPossible(sslSocket);

    ji.a_2.instance.apply(tlsConfiguration, sslSocket, isFallback);

    return tlsConfiguration;
  }

  /**
   * Scans from nextModeIndex without changing any state.
   */
  private boolean isFallbackPossible(SSLSocket socket) {
    for (int i = nextModeIndex; i < connectionSpecs.size(); i++) {
      if (connectionSpecs.get(i).isCompatible(socket)) {
        return true;
      }
    }
    return false;
  }
}
