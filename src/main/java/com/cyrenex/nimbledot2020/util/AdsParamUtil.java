/*
 * Builds, encrypts and parses a '#'-separated string of key==value pairs that describes the device
 * and the calling app. setupAdParams gathers device values into an AndroidAdsParam from the helper
 * classes and hands it to createAndroidAdsParam, which writes the fields in a fixed order and
 * encrypts the text with AESCipher under a constant key. decryptAndroidAdsParam reverses that.
 * createAndroidAdsClickUrl and decryptAndroidClickUrl are a smaller matching pair over six
 * identifiers plus adId. Encoders and decoders have to agree on key names exactly, because
 * decoding matches on the key text and ignores any key it does not know.
 */
package com.cyrenex.nimbledot2020.util;

import android.content.Context;

public class AdsParamUtil {
    /**
     * gaid==谷歌广告ID#v0== 随机数 #androidId== #v== 本次请求时间 #imei== #source== #sourceSub== #adId==
     */
    public static String createAndroidAdsClickUrl(String gaid, String androidId, String imei,
                                                  String source, String sourceSub, String adId) {
        // Pairs are joined with '#' and '==' and nothing is escaped, so a value that contains
        // either sequence is split apart when decryptAndroidClickUrl parses it. A null argument is
        // appended as the literal text null.
        StringBuilder sb = new StringBuilder();
        sb.append("gaid==").append(gaid);
        sb.append("#v0==").append(RandomUtil.nextInt(99));
        sb.append("#androidId==").append(androidId);
        // The current epoch milliseconds, together with v0, make the plaintext and therefore the
        // encrypted output differ on every call, even for the same device; neither decoder reads
        // v0 or v back.
        sb.append("#v==").append(System.currentTimeMillis());
        sb.append("#imei==").append(imei);
        sb.append("#source==").append(source);
        sb.append("#sourceSub==").append(sourceSub);
        sb.append("#adId==").append(adId);
        String params = sb.toString();
        try {
            // aesEncryptString already catches its own checked exceptions, so only an unchecked
            // exception could reach the catch below and lead to the null return.
            return AESCipher.aesEncryptString(params, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    public static String createAndroidAdsParam(AndroidAdsParam param) {

        // Same wire format as the click string, but it carries token and the full set of device
        // fields and has no adId. Order does not matter to decryptAndroidAdsParam, which matches
        // on key names, but every key written here needs a matching branch there or it is lost on
        // decode.
        StringBuilder sb = new StringBuilder();
        sb.append("gaid==").append(param.getGaid());//谷歌广告ID
        sb.append("#v0==").append(RandomUtil.nextInt(99));//随机数
        sb.append("#androidId==").append(param.getAndroidId());//机器设备ID
        sb.append("#v==").append(System.currentTimeMillis());//本次请求时间（毫秒值）
        sb.append("#imei==").append(param.getImei());//设备IMEI码
        sb.append("#source==").append(param.getSource());//来源(包名)
        sb.append("#sourceSub==").append(param.getSourceSub());//来源子参数(版本号)
        sb.append("#token==").append(param.getToken());//token
        sb.append("#bluetoothAdress==").append(param.getBluetoothAdress());//这个是手机设备的蓝牙mac码
        sb.append("#board==").append(param.getBoard());//机器硬件
        sb.append("#bootloader==").append(param.getBootloader());//bootloader版本
        sb.append("#brand==").append(param.getBrand());//品牌
        sb.append("#country==").append(param.getCountry());//系统区域国家
        sb.append("#fingerprint==").append(param.getFingerprint());//设备标识符
        sb.append("#getcid==").append(param.getGetcid());//获取设备基站ID
        sb.append("#getlac==").append(param.getGetlac()); //获取设备基站位置区码
        sb.append("#imsi==").append(param.getImsi()); //获取sim卡的国际移动用户身份码
        sb.append("#lang==").append(param.getLang());//获取设备系统语言
        sb.append("#manufacturer==").append(param.getManufacturer()); //设备制造商
        sb.append("#minSdk==").append(param.getMinSdk()); //设备的SDK版本
        sb.append("#model==").append(param.getModel());//获取设备型号
        sb.append("#networkCountryIso==").append(param.getNetworkCountryIso());//获取手机接入网的国家代码
        sb.append("#networkOperator==").append(param.getNetworkOperator());//获取手机接入网的运营商
        sb.append("#osBid==").append(param.getOsBid()); //系统等级的代号
        sb.append("#osRelease==").append(param.getOsRelease());//系统版本
        sb.append("#phoneType==").append(param.getPhoneType());//设备无线电的一种手机类型
        sb.append("#product==").append(param.getProduct());//设备基本功能的产品信息
        sb.append("#romDisplay==").append(param.getRomDisplay()); //机器ROM版本的用户可读内容
        sb.append("#screenDensity==").append(param.getScreenDensity()); //获取设备屏幕密度
        sb.append("#screenSize==").append(param.getScreenSize()); //获取设备屏幕尺寸
        sb.append("#serialno==").append(param.getSerialno());//硬件序列号
        sb.append("#gas==").append(param.getGas());
        sb.append("#simCountryIos==").append(param.getSimCountryIos());//SIM卡国家代码
        sb.append("#simOperator==").append(param.getSimOperator());//SIM卡运营商
        sb.append("#simOperatorName==").append(param.getSimOperatorName());//SIM卡运营商名字
        sb.append("#simSerialNumber==").append(param.getSimSerialNumber());//SIM卡序列号
        // isRoot and isEmulator are parsed back with Integer.valueOf, so whatever the getters
        // append must read as a decimal integer.
        sb.append("#isRoot==").append(param.getIsRoot()); //Android手机是否是root
        sb.append("#isEmulator==").append(param.getIsEmulator()); //是否是模拟器
        sb.append("#macAddress==").append(param.getMacAddress()); //Mac地址
        String params = sb.toString();
        try {
            return AESCipher.aesEncryptString(params, "YOUR_AES_KEY_16B");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Decrypts with the same constant key, splits the text on '#', splits each piece on '==', and
     * sets the field named by the key. A piece must split into exactly two parts: 'gaid==' yields
     * only ["gaid"] because split drops trailing empty strings, so an empty value leaves the field
     * unset, and 'a==b==c' yields three parts and is skipped. Keys with no branch, such as v0, v
     * and adId, are ignored.
     */
    public static AndroidAdsParam decryptAndroidAdsParam(String params) {
        try {
            String plainText = AESCipher.aesDecryptString(params, "YOUR_AES_KEY_16B");
            System.out.println(plainText);
            String[] arrayStr = plainText.split("#");
            AndroidAdsParam androidAdsParam = new AndroidAdsParam();
            for (String str : arrayStr) {
                String[] kvStr = str.split("==");
                if (kvStr.length == 2) {
                    if (kvStr[0].equals("gaid")) {
                        androidAdsParam.setGaid(kvStr[1]);
                    } else if (kvStr[0].equals("androidId")) {
                        androidAdsParam.setAndroidId(kvStr[1]);
                    } else if (kvStr[0].equals("imei")) {
                        androidAdsParam.setImei(kvStr[1]);
                    } else if (kvStr[0].equals("source")) {
                        androidAdsParam.setSource(kvStr[1]);
                    } else if (kvStr[0].equals("sourceSub")) {
                        androidAdsParam.setSourceSub(kvStr[1]);
                    } else if (kvStr[0].equals("token")) {
                        androidAdsParam.setToken(kvStr[1]);
                    } else if (kvStr[0].equals("bluetoothAdress")) {
                        androidAdsParam.setBluetoothAdress(kvStr[1]);
                    } else if (kvStr[0].equals("board")) {
                        androidAdsParam.setBoard(kvStr[1]);
                    } else if (kvStr[0].equals("bootloader")) {
                        androidAdsParam.setBootloader(kvStr[1]);
                    } else if (kvStr[0].equals("brand")) {
                        androidAdsParam.setBrand(kvStr[1]);
                    } else if (kvStr[0].equals("country")) {
                        androidAdsParam.setCountry(kvStr[1]);
                    } else if (kvStr[0].equals("fingerprint")) {
                        androidAdsParam.setFingerprint(kvStr[1]);
                    } else if (kvStr[0].equals("getcid")) {
                        androidAdsParam.setGetcid(kvStr[1]);
                    } else if (kvStr[0].equals("getlac")) {
                        androidAdsParam.setGetlac(kvStr[1]);
                    } else if (kvStr[0].equals("imsi")) {
                        androidAdsParam.setImsi(kvStr[1]);
                    } else if (kvStr[0].equals("lang")) {
                        androidAdsParam.setLang(kvStr[1]);
                    } else if (kvStr[0].equals("manufacturer")) {
                        androidAdsParam.setManufacturer(kvStr[1]);
                    } else if (kvStr[0].equals("minSdk")) {
                        androidAdsParam.setMinSdk(kvStr[1]);
                    } else if (kvStr[0].equals("model")) {
                        androidAdsParam.setModel(kvStr[1]);
                    } else if (kvStr[0].equals("networkCountryIso")) {
                        androidAdsParam.setNetworkCountryIso(kvStr[1]);
                    } else if (kvStr[0].equals("networkOperator")) {
                        androidAdsParam.setNetworkOperator(kvStr[1]);
                    } else if (kvStr[0].equals("osBid")) {
                        androidAdsParam.setOsBid(kvStr[1]);
                    } else if (kvStr[0].equals("osRelease")) {
                        androidAdsParam.setOsRelease(kvStr[1]);
                    } else if (kvStr[0].equals("phoneType")) {
                        androidAdsParam.setPhoneType(kvStr[1]);
                    } else if (kvStr[0].equals("product")) {
                        androidAdsParam.setProduct(kvStr[1]);
                    } else if (kvStr[0].equals("romDisplay")) {
                        androidAdsParam.setRomDisplay(kvStr[1]);
                    } else if (kvStr[0].equals("screenDensity")) {
                        androidAdsParam.setScreenDensity(kvStr[1]);
                    } else if (kvStr[0].equals("screenSize")) {
                        androidAdsParam.setScreenSize(kvStr[1]);
                    } else if (kvStr[0].equals("serialno")) {
                        androidAdsParam.setSerialno(kvStr[1]);
                    } else if (kvStr[0].equals("gas")) {
                        androidAdsParam.setGas(kvStr[1]);
                    } else if (kvStr[0].equals("simCountryIos")) {
                        androidAdsParam.setSimCountryIos(kvStr[1]);
                    } else if (kvStr[0].equals("simOperator")) {
                        androidAdsParam.setSimOperator(kvStr[1]);
                    } else if (kvStr[0].equals("simOperatorName")) {
                        androidAdsParam.setSimOperatorName(kvStr[1]);
                    } else if (kvStr[0].equals("simSerialNumber")) {
                        androidAdsParam.setSimSerialNumber(kvStr[1]);
                    } else if (kvStr[0].equals("isRoot")) {
                        // A value that is not a decimal integer, such as the text null, makes
                        // Integer.valueOf throw NumberFormatException. The catch below then
                        // discards every field parsed so far and the method returns null.
                        androidAdsParam.setIsRoot(Integer.valueOf(kvStr[1]));
                    } else if (kvStr[0].equals("isEmulator")) {
                        androidAdsParam.setIsEmulator(Integer.valueOf(kvStr[1]));
                    } else if (kvStr[0].equals("macAddress")) {
                        androidAdsParam.setMacAddress(kvStr[1]);
                    }
                }
            }
            // Reached only when decryption and parsing both succeed. Bad Base64, a wrong key, bad
            // padding or a bad flag value all end in the catch and give null rather than a partly
            // filled object.
            return androidAdsParam;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Uses the same parsing as decryptAndroidAdsParam but recognises only the six click-string
     * keys. A full ads-param string decoded here therefore fills only gaid, androidId, imei,
     * source and sourceSub. No numbers are parsed, so only decryption or Base64 errors make it
     * return null.
     */
    public static AndroidAdsParam decryptAndroidClickUrl(String params) {
        try {
            String plainText = AESCipher.aesDecryptString(params, "YOUR_AES_KEY_16B");
            String[] arrayStr = plainText.split("#");
            AndroidAdsParam androidAdsParam = new AndroidAdsParam();
            for (String str : arrayStr) {
                String[] kvStr = str.split("==");
                if (kvStr.length == 2) {
                    if (kvStr[0].equals("gaid")) {
                        androidAdsParam.setGaid(kvStr[1]);
                    } else if (kvStr[0].equals("androidId")) {
                        androidAdsParam.setAndroidId(kvStr[1]);
                    } else if (kvStr[0].equals("imei")) {
                        androidAdsParam.setImei(kvStr[1]);
                    } else if (kvStr[0].equals("source")) {
                        androidAdsParam.setSource(kvStr[1]);
                    } else if (kvStr[0].equals("sourceSub")) {
                        androidAdsParam.setSourceSub(kvStr[1]);
                    } else if (kvStr[0].equals("adId")) {
                        androidAdsParam.setAdId(kvStr[1]);
                    }
                }
            }
            return androidAdsParam;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    /**
     * Fills an AndroidAdsParam from SystemUtils, PhoneUtils, AppUtils and DeviceUtils and returns
     * the encrypted string from createAndroidAdsParam. It catches nothing itself, so an exception
     * from any helper reaches the caller. token, getcid, getlac and gas are never set here, so
     * they are written with whatever AndroidAdsParam holds when nothing sets them.
     */
    public static String setupAdParams(Context context) {
        AndroidAdsParam androidAdsParam = new AndroidAdsParam();
        androidAdsParam.setImei(SystemUtils.getIMEI(context));
        androidAdsParam.setAndroidId(SystemUtils.getAndroidID(context));
        androidAdsParam.setImsi(SystemUtils.getImsi(context));
        androidAdsParam.setCountry(SystemUtils.getLocal(context));
        androidAdsParam.setFingerprint(SystemUtils.getFingerprint());
        androidAdsParam.setBoard(SystemUtils.getBoard());
        androidAdsParam.setManufacturer(SystemUtils.getManufacturer());
        androidAdsParam.setBrand(SystemUtils.getPhoneBrand());
        androidAdsParam.setModel(SystemUtils.getPhoneModel());
        androidAdsParam.setOsBid(SystemUtils.getBId());
        androidAdsParam.setOsRelease(SystemUtils.getBuildVersion());
        androidAdsParam.setProduct(SystemUtils.getProduct());
        // minSdk is a string field, so the numeric build level is converted with String.valueOf,
        // for example 29 becomes "29".
        androidAdsParam.setMinSdk(String.valueOf(SystemUtils.getBuildLevel()));
        androidAdsParam.setPhoneType(PhoneUtils.getDeviceType(context));
        androidAdsParam.setNetworkOperator(AppUtils.getOperatorName(context));
        androidAdsParam.setNetworkCountryIso(AppUtils.getCountry(context));
        androidAdsParam.setSource(SystemUtils.getPackageName(context));
        androidAdsParam.setSourceSub(AppUtils.getVersionCode(context));
        androidAdsParam.setLang(AppUtils.getLanguage(context));
        // bluetoothAdress is taken from AppUtils.getMacAddress, while macAddress below comes from
        // the separate AppUtils.getMac, so the two fields can differ.
        androidAdsParam.setBluetoothAdress(AppUtils.getMacAddress(context));
        androidAdsParam.setSerialno(SystemUtils.getSerial());
        // The float density goes in as its decimal text, for example 2.75f becomes "2.75".
        androidAdsParam.setScreenDensity(String.valueOf(AppUtils.getDisplayMetrics(context).density));
        // Width and height are joined with '*', for example 1080 and 2340 give "1080*2340"; '*'
        // does not clash with the '#' and '==' separators of the wire format.
        androidAdsParam.setScreenSize(DeviceUtils.getScreenWidth(context) + "*" + DeviceUtils.getScreenHeight(context));
        androidAdsParam.setBootloader(SystemUtils.getBootloader());
        androidAdsParam.setRomDisplay(SystemUtils.getDisplay());
        androidAdsParam.setGaid(SystemUtils.getAdvId(context));
        // Feeds the isRoot value that createAndroidAdsParam writes and decryptAndroidAdsParam
        // parses with Integer.valueOf.
        androidAdsParam.setIsRoot(SystemUtils.isRooted());
        androidAdsParam.setMacAddress(AppUtils.getMac());
        androidAdsParam.setSimCountryIos(PhoneUtils.getSimCountryIso(context));
        androidAdsParam.setSimOperator(PhoneUtils.getSimOperator(context));
        androidAdsParam.setSimOperatorName(PhoneUtils.getSimOperatorName(context));
        androidAdsParam.setSimSerialNumber(PhoneUtils.getSimSerialNumber(context));
        androidAdsParam.setIsEmulator(SystemUtils.isEmulator());
        return createAndroidAdsParam(androidAdsParam);
    }
}
