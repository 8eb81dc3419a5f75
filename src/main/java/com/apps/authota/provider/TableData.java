/*
 * Plain holder for one row of the provider table, with a field for each column named in Table.
 * Constructors or setters fill it, and TableAdapter reads it when it builds ContentValues. The
 * accessor names do not always follow the field names: the device mode getter is getDeviemode, and
 * the token setter is SetToken with a capital S. Nothing here checks values, so any field may be
 * null until it is set.
 */
package com.apps.authota.provider;

public class TableData {

    /**
     * Row id; TableAdapter never reads it, because its updates use row 1 and its inserts take the
     * id from the returned URI.
     */
    private      int id;
    private   String deviceid;
    private   String dnum;
    private   String devicemode;
    private   String projectid;
    private   String activekey;
    private   String didtoken;
    private   String token;
    private   String huanid;
    private   String TerminalactivatedTag;
    private   String systemVersion;
    private   String mac;
    private   String activeFlag;
    /**
     * Stored here, but TableAdapter fills the pidforactive column from projectid rather than from
     * this field.
     */
    private   String pidForActive;

    public TableData(){}

    /**
     * Takes no projectid, so that field stays null; apart from that, its thirteen parameters match
     * the fourteen of the constructor below.
     */
    public TableData(int id, String deviceid, String dnum, String devicemode, String activekey, String didtoken, String token, String huanid, String terminalactivatedTag, String systemVersion,String mac, String activeFlag, String pidForActive) {
        this.id = id;
        this.deviceid = deviceid;
        this.dnum = dnum;
        this.devicemode = devicemode;
        this.activekey = activekey;
        this.didtoken = didtoken;
        this.token = token;
        this.huanid = huanid;
        this.TerminalactivatedTag = terminalactivatedTag;
        this.systemVersion = systemVersion;
        this.mac = mac;
        this.activeFlag = activeFlag;
        this.pidForActive = pidForActive;
    }

    /**
     * Parameters follow field order, with projectid after devicemode; every parameter except id is
     * a String, so swapped arguments still compile.
     */
    public TableData(int id, String deviceid, String dnum, String devicemode, String projectid, String activekey,
                     String didtoken, String token, String huanid, String terminalactivatedTag, String systemVersion, String mac, String activeFlag,String pidForActive) {
        this.id = id;
        this.deviceid = deviceid;
        this.dnum = dnum;
        this.devicemode = devicemode;
        this.projectid = projectid;
        this.activekey = activekey;
        this.didtoken = didtoken;
        this.token = token;
        this.huanid = huanid;
        this.TerminalactivatedTag = terminalactivatedTag;
        this.systemVersion = systemVersion;
        this.mac = mac;
        this.activeFlag = activeFlag;
        this.pidForActive = pidForActive;
    }

    public void setId(int id) {   this.id = id;   }

    public int getId(){    return  id;  }

    public void setDeviceid(String deviceid) { this.deviceid = deviceid; }

    public String getDeviceid(){  return  deviceid;}

    public void setDnum(String dnum) {  this.dnum = dnum;  }

    public String getDnum(){   return  dnum;  }

    public void setDevicemode(String devicemode) {   this.devicemode = devicemode;   }

    /**
     * Returns devicemode; TableAdapter calls it to fill the devicemode column.
     */
    public String getDeviemode(){   return  devicemode;   }

    public void setProjectid(String projectid) {   this.projectid = projectid;  }

    public String getProjectid(){   return  projectid;   }

    public void setActivekey(String activekey) {   this.activekey = activekey;   }

    public String getActivekey(){   return  activekey;  }

    public void setDidtoken(String didtoken) {  this.didtoken = didtoken;  }

    public String getDidtoken(){   return  didtoken;   }

    /**
     * Callers must use this capitalised name, since there is no setToken.
     */
    public void SetToken(String token) { this.token = token; }

    public String getToken(){   return  token;  }

    public void setHuanid(String huanid) {   this.huanid = huanid;   }

    public String getHuanid(){   return  huanid;   }

    /**
     * The field name starts with a capital, matching the TerminalactivatedTag column name;
     * TableAdapter writes neither.
     */
    public void setTerminalactivatedTag(String terminalactivatedTag) {   this.TerminalactivatedTag = terminalactivatedTag;  }

    public String getTerminalactivatedTag(){   return  TerminalactivatedTag;   }

    public String getSystemVersion() { return systemVersion; }

    public void setSystemVersion(String systemVersion) { this.systemVersion = systemVersion; }

    public String getMac() { return mac; }

    public void setMac(String mac) { this.mac = mac; }

    public String getActiveFlag() { return activeFlag; }

    public void setActiveFlag(String activeFlag) { this.activeFlag = activeFlag; }

    public String getPidForActive() { return pidForActive; }

    public void setPidForActive(String pidForActive) { this.pidForActive = pidForActive; }

}
