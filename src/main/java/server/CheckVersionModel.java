/*
 * Sends a signed version-check request and turns the reply into a Datas object. send gathers the
 * config app id, the cached MAC, the app version name, a hash of the installed package file and
 * the device serial. It adds an HMAC of the wrapped public key, a digest over those values and a
 * signature from AES256.findSign, then POSTs them all as JSON through JSonRequest. decode reads
 * the reply by its code, using the same configured public key for the encrypted case.
 */
package server;

import com.pelsatro.funtvxl.TVApplication;
import com.google.gson.Gson;
import com.jalmelio.auxc.bean.Version;
import com.jalmelio.auxc.utils.AES256;
import com.jalmelio.auxc.utils.LogDog;
import com.jalmelio.auxc.utils.RSAUtils;

import java.util.HashMap;
import java.util.Map;

import org.bouncycastle.util.encoders.Base64;

import utils.Configs;
import utils.UserSharedPreferences;

/**
 * 获取模型
 */

public class CheckVersionModel {

    public static Datas send(String timestamp) throws Exception {
        String url = Configs.getConfigFile().getHostapi() + "/v100/core/CheckVer";

        String appId = Configs.getConfigFile().getUuId();
        LogDog.i("url=" + url);
        // The nonce and the caller's timestamp feed findSign and are also sent as fields, so the
        // signature and the body must carry identical values.
        String nonce = AES256.getRandomNumber(8);

        String sign = AES256.findSign(url, nonce, timestamp);

        String mac = UserSharedPreferences.getCacheMac();

        String publicKey = Configs.getConfigFile().getPublicKey();
        // The key is wrapped in fixed marker text before hashing. The "public" field is this HMAC,
        // not the key itself.
        StringBuffer stringBuffer = new StringBuffer();
        stringBuffer.append("-----BEGINPUBLICKEY-----");
        stringBuffer.append(publicKey);
        stringBuffer.append("-----ENDPUBLICKEY-----");

        String publicStr = AES256.HMAC_Sha256(stringBuffer.toString().trim().getBytes(), "HMAC_KEY_PLACEHOLDER");
        stringBuffer.setLength(0);

        Version version = VersionServer.getAppVersionName();
        String filehash = AES256.getFileHash(TVApplication.getInstance().getPackageResourcePath());
        DeviceInfo deviceInfo = new DeviceInfo();
        StringBuffer stringsign = new StringBuffer();
        // datasign is the sha256 of these six values joined in exactly this order with no
        // separator, so reordering or adding a value changes the digest.
        stringsign.append(publicStr).append(appId).append(version.getName()).append(filehash).append(mac).append(deviceInfo.getSerial());


        Map<String, String> map = new HashMap<>();
        map.put("public", publicStr);
        map.put("appid", appId);
        map.put("appver", version.getName());
        map.put("apphash", filehash);
        map.put("nonce", nonce);

        map.put("devicemac", mac);
        map.put("devicesign", deviceInfo.getSerial());
        map.put("datasign", AES256.sha256(stringsign.toString()));

        map.put("timestamp", timestamp + "");
        map.put("sign", sign);

        LogDog.i(map);
        JSonRequest.Result<Parent> response = new JSonRequest<Parent>() {
        }.POST(url, null).send(map);
        // A null Result or null data makes decode return null.
        Parent result = response == null ? null : response.getData();
        return decode(result, publicKey);
    }

    /**
     * 参数解码
     *
     * @param parent 服务器返回数据
     * @return parent 为空返回null
     */
    private static Datas decode(Parent parent, String publicKey) throws Exception {
        Datas datas;
        if (parent == null) {
            datas = null;
        } else if (parent.getCode() == 4030) {
            // Code 4030 means dataCode is plain JSON for Datas.
            datas = new Gson().fromJson(parent.getDataCode(), Datas.class);//data值参数转化已知对象实体返回
        } else if (parent.getCode() == 2000) {
            LogDog.i("code=" + parent.getCode());
            LogDog.i("dataCode=" + parent.getDataCode());
            // Code 2000 means dataCode is Base64 text. Its bytes are Base64-decoded, RSA-decrypted
            // with the configured public key, then parsed as JSON.
            byte[] bytes = RSAUtils.decryptData(Base64.decode(parent.getDataCode().getBytes()), RSAUtils.loadPublicKey(publicKey));
            datas = new Gson().fromJson(new String(bytes), Datas.class);//data值参数转化已知对象实体返回
        } else {
            // Any other code gives a new Datas with only dataCode set, so callers can still read
            // the raw value.
            datas = new Datas();
            datas.setDataCode(parent.getDataCode());

            LogDog.i("code=" + parent.getCode());
            LogDog.i("dataCode=" + parent.getDataCode());
        }
        return datas;
    }


}
