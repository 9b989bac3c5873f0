/*
 * Holds one device's identity, hardware, network, SIM and install-source values as a serializable
 * bean that callers fill through setters and read back through getters. Nearly every value is a
 * String, including numeric-looking ones such as minSdk, screenDensity and screenSize, so no
 * parsing or validation happens here. Only isRoot and isEmulator are Integer. toString renders
 * every field in one fixed order, and the public static getSerialVersionUID exposes the
 * serialization version constant.
 */
package com.cyrenex.nimbledot2020.util;

import java.io.Serializable;

public class AndroidAdsParam implements Serializable {
    /**
     * Fixed at 1 so a serialized instance stays readable after compatible changes to the field
     * list; changing it makes earlier serialized forms fail to deserialize with
     * InvalidClassException.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Every field is an object type, so a newly constructed instance holds null everywhere until
     * its setter is called; nothing here requires any field to be set.
     */
    private String token;
    private String gaid;
    private String androidId;
    /**
     * imei, imsi, serialno, simSerialNumber, macAddress and bluetoothAdress hold raw identifiers
     * as given; the class neither hashes nor masks them, and toString prints them verbatim.
     */
    private String imei;
    private String source;
    private String sourceSub;
    private String adId;
    /**
     * The spelling bluetoothAdress carries into getBluetoothAdress, setBluetoothAdress and the
     * toString label, so any code that maps by field or property name must use exactly this
     * spelling.
     */
    private String bluetoothAdress;
    private String board;
    private String bootloader;
    private String brand;
    private String country;
    private String fingerprint;
    /**
     * getcid and getlac are kept as named, which yields the accessors getGetcid, getGetlac,
     * setGetcid and setGetlac.
     */
    private String getcid;
    private String getlac;
    private String imsi;
    private String lang;
    private String manufacturer;
    /**
     * minSdk, screenDensity and screenSize are stored as text, so any arithmetic on them needs
     * parsing by the caller, which must handle null and non-numeric values.
     */
    private String minSdk;
    private String model;
    private String networkCountryIso;
    private String networkOperator;
    private String osBid;
    private String osRelease;
    private String phoneType;
    private String product;
    private String romDisplay;
    private String screenDensity;
    private String screenSize;
    private String serialno;
    private String gas;
    /**
     * simCountryIos keeps this spelling in its accessors and in its toString label.
     */
    private String simCountryIos;
    private String simOperator;
    private String simOperatorName;
    private String simSerialNumber;
    /**
     * isRoot and isEmulator are boxed Integer so they can stay null when unknown; this class
     * assigns no meaning to particular numbers.
     */
    private Integer isRoot;
    private Integer isEmulator;
    private String macAddress;

    /**
     * Getters return the stored reference unchanged, with no default, so any field that was never
     * set reads as null.
     */
    public String getAdId() {
        return adId;
    }

    public String getAndroidId() {
        return androidId;
    }


    public String getBluetoothAdress() {
        return bluetoothAdress;
    }

    public String getBoard() {
        return board;
    }

    public String getBootloader() {
        return bootloader;
    }

    public String getBrand() {
        return brand;
    }

    public String getCountry() {
        return country;
    }

    public String getFingerprint() {
        return fingerprint;
    }

    public String getGaid() {
        return gaid;
    }

    public String getGas() {
        return gas;
    }

    public String getGetcid() {
        return getcid;
    }

    public String getGetlac() {
        return getlac;
    }

    public String getImei() {
        return imei;
    }

    public String getImsi() {
        return imsi;
    }

    /**
     * Returns the boxed value; assigning a null result to an int auto-unboxes it and throws
     * NullPointerException, so check for null first.
     */
    public Integer getIsEmulator() {
        return isEmulator;
    }

    public Integer getIsRoot() {
        return isRoot;
    }

    public String getLang() {
        return lang;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public String getMinSdk() {
        return minSdk;
    }

    public String getModel() {
        return model;
    }

    public String getNetworkCountryIso() {
        return networkCountryIso;
    }

    public String getNetworkOperator() {
        return networkOperator;
    }

    public String getOsBid() {
        return osBid;
    }

    public String getOsRelease() {
        return osRelease;
    }

    public String getPhoneType() {
        return phoneType;
    }

    public String getProduct() {
        return product;
    }

    public String getRomDisplay() {
        return romDisplay;
    }

    public String getScreenDensity() {
        return screenDensity;
    }

    public String getScreenSize() {
        return screenSize;
    }

    public String getSerialno() {
        return serialno;
    }

    public String getSimCountryIos() {
        return simCountryIos;
    }

    public String getSimOperator() {
        return simOperator;
    }

    public String getSimOperatorName() {
        return simOperatorName;
    }

    public String getSimSerialNumber() {
        return simSerialNumber;
    }

    public String getSource() {
        return source;
    }

    public String getSourceSub() {
        return sourceSub;
    }

    public String getToken() {
        return token;
    }

    /**
     * Setters assign the argument directly, with no trimming, validation or null check, so a later
     * call replaces the earlier value, even with null or an empty string.
     */
    public void setAdId(String adId) {
        this.adId = adId;
    }

    public void setAndroidId(String androidId) {
        this.androidId = androidId;
    }

    public void setBluetoothAdress(String bluetoothAdress) {
        this.bluetoothAdress = bluetoothAdress;
    }

    public void setBoard(String board) {
        this.board = board;
    }

    public void setBootloader(String bootloader) {
        this.bootloader = bootloader;
    }

    public void setBrand(String brand) {
        this.brand = brand;
    }

    public void setCountry(String country) {
        this.country = country;
    }

    public void setFingerprint(String fingerprint) {
        this.fingerprint = fingerprint;
    }

    public void setGaid(String gaid) {
        this.gaid = gaid;
    }

    public void setGas(String gas) {
        this.gas = gas;
    }

    public void setGetcid(String getcid) {
        this.getcid = getcid;
    }

    public void setGetlac(String getlac) {
        this.getlac = getlac;
    }

    public void setImei(String imei) {
        this.imei = imei;
    }

    public void setImsi(String imsi) {
        this.imsi = imsi;
    }

    public void setIsEmulator(Integer isEmulator) {
        this.isEmulator = isEmulator;
    }

    public void setIsRoot(Integer isRoot) {
        this.isRoot = isRoot;
    }

    public void setLang(String lang) {
        this.lang = lang;
    }

    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public void setMinSdk(String minSdk) {
        this.minSdk = minSdk;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setNetworkCountryIso(String networkCountryIso) {
        this.networkCountryIso = networkCountryIso;
    }

    public void setNetworkOperator(String networkOperator) {
        this.networkOperator = networkOperator;
    }

    public void setOsBid(String osBid) {
        this.osBid = osBid;
    }

    public void setOsRelease(String osRelease) {
        this.osRelease = osRelease;
    }

    public void setPhoneType(String phoneType) {
        this.phoneType = phoneType;
    }

    public void setProduct(String product) {
        this.product = product;
    }

    public void setRomDisplay(String romDisplay) {
        this.romDisplay = romDisplay;
    }

    public void setScreenDensity(String screenDensity) {
        this.screenDensity = screenDensity;
    }

    public void setScreenSize(String screenSize) {
        this.screenSize = screenSize;
    }

    public void setSerialno(String serialno) {
        this.serialno = serialno;
    }

    public void setSimCountryIos(String simCountryIos) {
        this.simCountryIos = simCountryIos;
    }

    public void setSimOperator(String simOperator) {
        this.simOperator = simOperator;
    }

    public void setSimOperatorName(String simOperatorName) {
        this.simOperatorName = simOperatorName;
    }

    public void setSimSerialNumber(String simSerialNumber) {
        this.simSerialNumber = simSerialNumber;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setSourceSub(String sourceSub) {
        this.sourceSub = sourceSub;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        // Builds the text by plain concatenation: null fields print as the word null, string
        // values are wrapped in single quotes while isRoot and isEmulator are not, and the order
        // (gaid first, token after adId) differs from the declaration order.
        return "AndroidAdsParam{" +
                "gaid='" + gaid + '\'' +
                ", androidId='" + androidId + '\'' +
                ", imei='" + imei + '\'' +
                ", source='" + source + '\'' +
                ", sourceSub='" + sourceSub + '\'' +
                ", adId='" + adId + '\'' +
                ", token='" + token + '\'' +
                ", bluetoothAdress='" + bluetoothAdress + '\'' +
                ", board='" + board + '\'' +
                ", bootloader='" + bootloader + '\'' +
                ", brand='" + brand + '\'' +
                ", country='" + country + '\'' +
                ", fingerprint='" + fingerprint + '\'' +
                ", getcid='" + getcid + '\'' +
                ", getlac='" + getlac + '\'' +
                ", imsi='" + imsi + '\'' +
                ", lang='" + lang + '\'' +
                ", manufacturer='" + manufacturer + '\'' +
                ", minSdk='" + minSdk + '\'' +
                ", model='" + model + '\'' +
                ", networkCountryIso='" + networkCountryIso + '\'' +
                ", networkOperator='" + networkOperator + '\'' +
                ", osBid='" + osBid + '\'' +
                ", osRelease='" + osRelease + '\'' +
                ", phoneType='" + phoneType + '\'' +
                ", product='" + product + '\'' +
                ", romDisplay='" + romDisplay + '\'' +
                ", screenDensity='" + screenDensity + '\'' +
                ", screenSize='" + screenSize + '\'' +
                ", serialno='" + serialno + '\'' +
                ", gas='" + gas + '\'' +
                ", simCountryIos='" + simCountryIos + '\'' +
                ", simOperator='" + simOperator + '\'' +
                ", simOperatorName='" + simOperatorName + '\'' +
                ", simSerialNumber='" + simSerialNumber + '\'' +
                ", isRoot=" + isRoot +
                ", isEmulator=" + isEmulator +
                ", macAddress='" + macAddress + '\'' +
                '}';
    }

    /**
     * Static accessor for the class-wide constant; it returns 1 whatever instance exists.
     */
    public static long getSerialVersionUID() {
        return serialVersionUID;
    }
}
