package com.belvazo.msdk.api;

/**
 * The game's ids as the SDK read them at init.
 */
public class SQAppConfig {
    private final String gameid;
    private final String partner;
    private final String refer;

    /**
     * Takes the three ids in this order; each getter returns its value unchanged, null included.
     */
    public SQAppConfig(String gameid, String partner, String refer) {
        this.gameid = gameid;
        this.partner = partner;
        this.refer = refer;
    }

    public String getGameid() {
        return gameid;
    }

    public String getPartner() {
        return partner;
    }

    public String getRefer() {
        return refer;
    }
}
