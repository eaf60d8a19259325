package app.ecu;

import app.pelvizo.PelviZo;

import java.util.ArrayList;

/**
 * Holds the request header and the PelviZo lists for starting and stopping communication, tester
 * present, reading and erasing DTCs, and reading the VIN. The lists are kept by reference, not
 * copied.
 */
public final class EcuPelviZo {
    public String request_header;
    public ArrayList<PelviZo> startCommunicationMsg;
    public ArrayList<PelviZo> stopCommunicationMsg;
    public ArrayList<PelviZo> testerPresentMsg;
    public ArrayList<PelviZo> dtcMsg;
    public ArrayList<PelviZo> eraseDtcMsg;
    public ArrayList<PelviZo> vinMsg;

    public EcuPelviZo(String request_header, ArrayList<PelviZo> startCommunicationMsg, ArrayList<PelviZo> stopCommunicationMsg, ArrayList<PelviZo> testerPresentMsg, ArrayList<PelviZo> dtcMsg, ArrayList<PelviZo> eraseDtcMsg, ArrayList<PelviZo> vinMsg) {
        this.request_header = request_header;
        this.startCommunicationMsg = startCommunicationMsg;
        this.stopCommunicationMsg = stopCommunicationMsg;
        this.testerPresentMsg = testerPresentMsg;
        this.dtcMsg = dtcMsg;
        this.eraseDtcMsg = eraseDtcMsg;
        this.vinMsg = vinMsg;
    }

    /**
     * Each list prints through ArrayList.toString, which uses every PelviZo's own toString. A
     * null list prints as null.
     */
    @Override
    public String toString() {
        StringBuilder builder = (new StringBuilder()).append("Ecu_Comm_Spec{request_header='");
        builder.append(this.request_header).append('\'').append(", startCommunicationMsg=")
                .append(this.startCommunicationMsg).append(", stopCommunicationMsg=")
                .append(this.stopCommunicationMsg).append(", testerPresentMsg=").append(this.testerPresentMsg)
                .append(", dtcMsg=").append(this.dtcMsg).append(", eraseDtcMsg=").append(this.eraseDtcMsg)
                .append(", vinMsg=").append(this.vinMsg).append('}');
        return builder.toString();
    }
}
