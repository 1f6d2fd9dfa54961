/*
 * Builds and persists the per-app ConfigFile, which holds a cache file name, a key string, a host
 * API base and a UUID label, chosen by matching the running package name against fixed constants.
 * getConfigFile reads the stored ConfigFile from UserSharedPreferences and calls saveConfigFile
 * only when nothing is stored. initConfigFile always calls saveConfigFile, so it overwrites
 * whatever was stored. setCacheFile rewrites the host of a given ConfigFile and stores it in the
 * same place. Each method reaches the store through TVApplication.getInstance(), so the
 * application instance must already exist when any of them runs.
 */
package utils;

import com.pelsatro.funtvxl.TVApplication;

import server.ConfigFile;

public class Configs {
	/**
	 * Host bases handed to setHostapi: this one serves only com_pelsatro_hkecr, magie_api serves
	 * the three com.magie packages, and brTVBox_api serves both com.pelsatro.br packages.
	 */
	public static final String hke360_api = "http://api.gamma.example";//海客API
	public static final String magie_api = "https://api.beta.example";//魔力API
	/**
	 * funtv_api is the host for the first ten package branches in saveConfigFile. setCacheFile
	 * also forces it onto any ConfigFile, whatever the package.
	 */
	public static final String funtv_api = "http://api.alpha.example";
	public static final String funtv_api_2 = "http://api.alpha.example";
	public static final String brTVBox_api = "http://api.delta.example";//巴西API

	/**
	 * Package names are compared with String.equals against getPackageName(), so a match must be
	 * exact and case-sensitive; a package not listed here matches no branch.
	 */
	public static final String com_vn_rztv = "com.vn.rztv";
	public static final String com_vn_korean = "com.vn.korean";
	public static final String com_vn_japan = "com.vn.japan";
	public static final String com_vn_tv = "com.vn.tv";

	public static final String com_ymlive_tv = "com.ymlive.tv";
	public static final String com_goodlive_tv = "com.goodlive.tv";
	public static final String com_favback = "com.favback";
	public static final String com_pelsatro_aiTW = "com.pelsatro.funbox";
	public static final String cy_zzq_mediabox = "cy.zzq.mediabox";
	public static final String cy_yueyu_mediabox = "cy.yueyu.mediabox";

	public static final String com_magie_live = "com.magie.live";//电视
	public static final String com_magie_video = "com.magie.video";//点播
	public static final String com_magie_backlook = "com.magie.backlook";//回看

	public static final String com_pelsatro_brtv = "com.pelsatro.brtv";
	public static final String com_pelsatro_hkecr = "com.pelsatro.hkecr";
	public static final String com_pelsatro_brvod = "com.pelsatro.brvod";

	public static final String xmlUrl = "http://updates.example/updata/";
	public final static String AppName = "Apk.apk";

	//公钥
	public static String RZTV_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAmJqaaQMI/Ko6zVn60S5pNp7iRXitN7dWfLCdU3ZfIsdr0XJoSiG4E7aklkRJIaL9Q1CfvQxlykedY7XgCqqSo4sHmS+IlhVMIvbHfkvqfRL7sLt+5pphB7D8wcS2QOKQiuabrwjCJhU6iwVMClSb1CvRiBxXGlvNEkDluPMuueqrnEbqmDD2gUa0IWI0eTGCnag7SD2yFcILYQYWw4kT5O+pfkP0rxjSOKhIm3dCa5LalrmD4YXeZxAV09roumTz89SNCXLBWwes+8352fmOvE1PqStjOGwdhchjSAnWOYSOsUuYOet/56o5v9luM6UcO04GwDur9yphMxy5RzZJGQIDAQAB";
	/**
	 * Unlike the package and host constants, these key fields are static but not final, so
	 * saveConfigFile stores whatever value a field holds at the moment it runs.
	 */
	public static String korean_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxtfoqUotLzE9y4g8Hn0QKnnIP30FPkiXd7khMfQpVc7wNSizv+az7vfCUVE4tvnIXC668YAmlPX4vESdfI521MsgGf8ACi4CpmRqDyev4jlH0lRmVsNAsT5Tpp0er+JtBozdSG8axGHUMkc+7DGWJLoTQO1Z9bwjvXrzto3ll/9D3dPKc3UE7FREhZ5ausYuEb0XD3y4tYt5/ELQ/9c1lCK8c2bQ8Y8LuQ7KGzqEyxfkgYdZe2fj0x+Z/+peRsmcGnhUfPaFtaVxgidtketnTYqkkbKLObV+bWey9HZKZQGtq4lC1DtGVErmXk/BNKfWo0AlsHXpWPi6ELL+yUoC5wIDAQAB";
	public static String japan_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwAd5aScqpg/QL2XKxPd/aguqAmo/9MsUSuT8FycpOMEX/NrkxIEbyuaFB90TAMNV/CxtuK1bJz+JNU3u9cOeGwuRccwPrOj/A4gOm3Aq+jAZ6zREU+riNp9r6Mf5Xm1ViHdcMUMSHfy9Y0FEHJrrhkPzWC4ltj3cqFuhOm/Twb8GliVX0xc0FTF3K53y3s4WRYb9yK7tveDH7yFWuYUCYOqGt8P6WSggLQTkEPVNcGL6C7tOjYqNCs25cm8FI6lDYjyu4dG9/dTRYw5vLqF/T3065dfxOG5++a2YD4D/pcuFjFEgVbub/xbrUC9Q2yZdNBwj5Qp0/nP2dBT8IsMn7QIDAQAB";
	public static String vntv_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAr5tVFEqRNUbZCm485x1ebeFbPHeuAy6oYGIFW17akfQdOAHsBe0+QLG/NPt7uuYjVUTBZd0+gkpZeTPjwOv5wLmiTqUTaQ5PBeo/dfOo2UNnHfgqgQHXfAaBMVXRkVSjMWeFalnyefTeg0dpZfZ/R38btLULnHctv51TGUz48H56Q9zr2rgt5qBE3VcdD8xTyZs0HLR4mJ/xWS1U6LSkD049yLNB2irWd5mdAoFxEphPzJovp70ZNGIK7TtR632h+7FykJZNhCnSaV4ujE/YGslungn//uZZCQ02UjqPUxP2uWl28rF1Pv4/RcqeBLa/bjERn+W45eWj0T574v0NywIDAQAB";
	public static String ymlive_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAvRdzOsVzdd/uxfqt1Zt3CZznn9ul/Cq0x7IvXcrOspj/hXZudQdNyfj5Iv3Racg1eDnCCOoKkEzs3mHdcV905y9YV+nWQA4kCkJC8FuNT4oxMEMsPVAFjnJPbPeRK1A1M+bP6JScwwpBv+0xj8s6H4X4SjM/ex8MQU48Ho7ehSlVOGYAGvLpeiTFYpnv+fce8pVOC2a09Kl4cyi4v9ReRl8dESHin4Y2UvVXEz0zSs9N2S/Z1Ipx7cU3GncOigmt8PM9T7nxNRBQJXrySQZdMZB7OvTnrh8sKSldEpj7zdMpwRnmourGuZUOmovFT7rfQKJ45K46FTwlG6MhMrIXlQIDAQAB";
	public static String goodlive_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAnkMzP8r9OyxQR2lsSh429LcvKl56Bggm17taXC1HFe58k0ClTRQUYEgOJV+SvITjJpS60SKHJqsr1O/vszCrppwEwcNu2WbsXq8jRg1MfVTzrxSb9DAvcaJHFXpnP/LHAbtsKC11Dl41NvaXF+7zMqJdYnbSEUSm6Gqi50I0ZaOYMtdB0bybpPWmvu+mTNuZWaKxSk+pe/9EIEMwGYfetTPbikocGjNFpkoSbpImDNPCnlVt9QDtxFGuZJM/x4v/pFMtZIVDKPDm6BUIRiEYUoWpus0wTgsH2/BTcz6j9+DUm2IchyB2K5y7rAbDwlWuEsDK5kBUp1SsBOlsg0+OnwIDAQAB";
	public static String favback_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAv6Jy9BbvEQmIgi2B3wqu4VFj8KYLg/p/7d5QU4O3i+vFH5IkySaJ9qXeZjHG9PRNsB0c105MVnANA6R3r9NG7cMYHhQGgrVH1oTjfmoH1jY11g45bBTuhi0KxEdxVFaTBXMWvM0d+l19sjvJiVHlxBBGXb9OLuGMLrxKKkRT0dH6Y+5wVDaF2tdNDyIYlFGQ37d96azfFZgZdYnLbMBDmXiEjYENGjLodijbcduDQ03Di72id8kE/yqjHZSpLBLTj5yCAWIGAdzsARBtlQpLZuopt/T9vxQXhd402uSx/qa548X9n4HoRKkeOLdeXnns6oPyLf4oVNerRibMeSYE1QIDAQAB";
	public static String xingchen_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwU80ePFUyVTbgMPDG5T1KEem0E7KELH+j3sHaBlsjl9yxZJYk4gYPDwY0w12F/By8AlQzDTa9ddVUqY/rjBA+4p0Q+6cOEDYtulZ+OTUeN4cAJG140Gf4keGzHX4SvnrgjYBAAuSaw91fQ1drW1nov67yJEgUenUThdlCepouQYr3eJnLThMvdIBa2RxJlH1BKErkDalQsMF3G11+NLCpTOZIbLA/ICEMCpiBGKNmYCRySsNcOyqD/oHvU+VoP3v89ULAIiXRBBCYJhNvsoImF2y9MHFp2TtXQGWzXTvW6xhPnubXVu7ttnPIhbZrsLLTH3Nn+0o0REws9qoNSuFkQIDAQAB";//星辰影音公钥
	public static String yueyu_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAoa/CTdqd+i9B5hzDgjrXxBOLIAFuOAGXf+uCz5DCocKuMIpjf0CVXkI5HYXCHXqb0S5j4IdgIX7sYDkboChaBUECfgsl8hRRWAIeL6w2raQMr8zfYiNJO6vyLOQypMRU3oYYg3eRK6wkfhQibBJdrS2C4TR7Ae4hDmmG9ly9pvADKs2Q5549RExXr1iZ16ZgC5fnVNNdR43fEO1Irj4K1mNbq4ynO2siyzHKutzluuE45Yw/Pfw4bkRaQgGA2DJMbVG2vXrRMhTDqh/uCZeb4ivrnGHyciVRwRVYnM9TkdU/7pbKxoI/ImX6JdW++EvWzYkp9/1Fv8bOjiIEhZAMZwIDAQAB";//月鱼影音公钥
	public static String twtv_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAzudvxktd3vzj17wGyrJol0zNtF/5Ol+zlCJcoGOuEAX4k8kNhof1lUE9AFnj1pE4qThwKXTQaF4/k4EQfBeeowenClIwONrhS6h2WwBhkk9OgBhJGvJg6PGkiNCs8cpsi9xIp2f2b43PlHf30XLiBew+Qxvw5jfW1cRriVkllLVaV5h0PB0VYXrNWSErAjf3xiQmMv+KHzbnsBTh9z4Nq+fs+ZZx2qrW/l5c8cNcUwAkReDb0tOgI+sdl+9yQAMJXadS8cvCyFUXtFz19G91yLTdHoGDjRqtnXSmqVICpXcGQn2U4cMHOmVE+dN3XDTk1vwU0uLa+V15hDbR0lwBKQIDAQAB";//台湾版公钥

	/**
	 * The three com.magie keys go with magie_api and the ".magies" cache file name, each keyed to
	 * its own package.
	 */
	public static String magie_live_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAuoUy/qtdw1s3qSmyKige+sdITZTbzR/PkdsaVse+F9PRt4T+G1RvlwQyLpnZmPwbx13Gj1yOS5jagUxWSks3EDQ2NbzQfue8MhMgyapIF0wZjzm6PdGPaz9O3POT+d4wXLiL1MJCWXSNWcMNIUvy0mOsCxK+p/OdIKpHwn0xUNUmk8fuyKHACGPew45aWGUxC7aXT1tQ5xDaeVmUlyfJmsW5O7U9kgbdIx4JRt+QufYJM7QHqmwyeAMQMJqZbC8/+GqugmhgPuxlcHC1VJwF3IkyGtRWD5SXH1856s8ORTqIlmuR3LwLjqvXrAccwOQi7MSnDzUjjSiEX5cq2XNYqQIDAQAB";
	public static String magie_vod_Key ="MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA2n9z2BitADczaQPDBewXw7oVI3mwfp3yGARdeMPbnfWfcirmNelCELPNHgyr3opMpTWCmTeq7iBJtKyiU3uzhVZ7vbM98r02PmIZ3y8WaUYByelgvSLQmeq7X/wXwY5AyIMAuZ0H/gM9e8iXDDKxA/hdaIA5lDBo+HQivq/To9/+sSotpmAdgxUioQ2OEaiAOxrA+oSWDht2imStpJ0mSYz5lgVF2xlylmrohUqTm3adpUzEx5WUW44QwcS8nRzHILdCJW4Exnpc+Kv/hnBbuBb5eGvEXMXvXH9d6zi9ZrFPCy2u7D0UKtGWXY461jL0xImtJol2Sn3SzXTOD4j9jQIDAQAB";
	public static String magie_back_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAwviAG7vb0EFNPehsDAOFrbQsVckBP/S7j6jTRizyqqzNyYZEjVWfbcyCNxH7XQSwqNeaLcT1VzUkt0D8QNtEdW5KAWVgFkz4ghV+arQ3q29LBj32nUdnbPjvUrW9MdKe7zOeh9xOiCppdV/fGsihLc0Yc14VpiPqWyPKnPBLYhM2IYTNk+jyHocKlNXc7ty5VpsbvkLLcNqAW+d4wV5kuec6jQSbwGn+nGCBulH/aYe+Mk8xMEK+kTe2KRGTuKdBwz8+BOVYAijddUqvpkrIZIARdoNeO4pdOPPSUusLiEESg6/8KaM+7Vc+WiGrN3vs4Yymewb4xQrNVkja//1nbwIDAQAB";

	/**
	 * Only com_pelsatro_hkecr uses this key, together with hke360_api and the ".hkecr" cache file
	 * name.
	 */
	public static String hke360_CR_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA4RVfj/SXnCRud0sT3QWNvksa6OumuZ71uvcqo89gd1WG5ox2AJlb4ejUxAIc77sHC5nr5m8UZO+9wloS+pmEfjrlpXpFrh/hvET5lYooktv3aqM5lga/jlfcqrHc1jKEQ3sdXSGxj5Pyp4XRN0Ce1YnRv5MFSM/YVEgux7Bz5pqKyN48CqfMcuDoVt/JoT7FJh0lsAS6AsrjhvZFgEfmpzmtfPTarZXeHIYGpHSxPnHGiySqtMhsyy1bmcjElu8m7Aam+H6rXu2K0rVlBF+MmCAmwURGuqyqJ4OQ7TzExTWsJZTpnJF6Zw0MKOFsPJuA42WYaR0DCpfxaaZZjf6J6QIDAQAB";//海客直播公钥

	/**
	 * brtv_key and brvod_Key share brTVBox_api but get separate cache file names, ".brtv" and
	 * ".brvod".
	 */
	public static  String brtv_key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAxyHy1GquyZSNT+e1PpYX6aw9mDAq/wDq9aZ9BerUL65wBIKEZ6NPOQFeeXfnthlgfE3nj5RNeNWamU00dxQnf6ndijZVYKeY11HP2dVs4mpRX8xwFHwEjb9hh9rL56sh9GsSIQxAg+VyFNfx/am8m8R3lgEnwkE0z/irnZYGaIi8F3uUWc5is4dS2ujYmKCVgGnNbPsAOqyhJsKSWgUFCusxNPG6SwZBZdIKV2eGqj3FQHI4gWeLElFKP8lTS72Bl3HCATFRaoeyKODG2E2b1AXf3WxkF2rAHJWzdf+tSVtbKWPZ0d2Dmw5P+g8ChPsCVI62By4TA32U0qjKs9SjDwIDAQAB";//巴西公钥
	public static  String brvod_Key = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEA+nTi6viGleP+9NS06hozdWpCiH3tKsjmZ29qjyV3qzxP6XcFuNFYY6YaIZ3yrledwLnPD7juLjqZrQgv38UX39J1zjSf5Z1SJ3w3igkdlkpO1mxQtofKELrbVFGsQOKFqHVQWyBlXUPwv7fz/Ve23q27NvlyAmFgx7s0JoWCjNoOFydMlVySwexRDIoORiN+W+RELTcqLFN4bqXqEfBUuhxwcUCEw/89EGpdUWKBL+upsK1u8qxQ1Fg7GvQwi7fkhsXpykNNzCY8cow5LVgmW7by8PEbz51FrAU7welK1E0navPaQnzM8aS0odc9uNff49ZYJ//2bwJ7g1bNXL7gDQIDAQAB";//巴西点播公钥

	/**
	 * Rebuilds from the constants and overwrites the stored object, discarding any host change
	 * made earlier through setCacheFile.
	 */
	public static void initConfigFile(){
		saveConfigFile();
	}

	/**
	 * Returns the stored object when one exists, so later changes to the constants have no effect
	 * here until saveConfigFile or initConfigFile runs again.
	 */
	public static ConfigFile getConfigFile(){
		ConfigFile configFile = UserSharedPreferences.getInstance(TVApplication.getInstance()).getConfigFile();
		// A null result means nothing has been stored yet, for example on first launch. In that
		// case the config is built from the package name and persisted before it is returned.
		if(configFile==null){
			configFile = saveConfigFile();
		}
		return configFile;
	}

	/**
	 * Example: for package "com.vn.korean" the result is cache ".mainfunboxe", key korean_Key,
	 * host funtv_api and UUID label "KOREAN_APP_UUID". If no branch matches, the fresh ConfigFile
	 * keeps whatever defaults its constructor gives and is still saved and returned.
	 */
	public static ConfigFile saveConfigFile(){
		ConfigFile localConfigFile = new ConfigFile();
		// packageName is the receiver of every equals call, so each branch compares the running
		// package name against one constant.
		String packageName = TVApplication.getInstance().getPackageName();
		// The first ten branches, through cy_yueyu_mediabox, all use ".mainfunboxe" and funtv_api.
		// They differ only in key and UUID label, so a new package in this group needs only its
		// own key and label.
		if(packageName.equals(com_vn_rztv)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(RZTV_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("RZTV_APP_UUID");
		}else if(packageName.equals(com_vn_korean)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(korean_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("KOREAN_APP_UUID");
		}else if(packageName.equals(com_vn_japan)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(japan_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("JAPAN_APP_UUID");
		}else if(packageName.equals(com_vn_tv)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(vntv_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("VNTV_APP_UUID");
		}else if(packageName.equals(com_ymlive_tv)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(ymlive_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("YMLIVE_APP_UUID");
		}else if(packageName.equals(com_goodlive_tv)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(goodlive_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("GOODLIVE_APP_UUID");
		}else if(packageName.equals(com_favback)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(favback_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("FAVBACK_APP_UUID");
		}else if(packageName.equals(com_pelsatro_aiTW)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(twtv_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("TWTV_APP_UUID");
		}else if(packageName.equals(cy_zzq_mediabox)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(xingchen_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("XINGCHEN_APP_UUID");
		}else if(packageName.equals(cy_yueyu_mediabox)){
			localConfigFile.setCacheFile(".mainfunboxe");
			localConfigFile.setPublicKey(yueyu_Key);
			localConfigFile.setHostapi(funtv_api);
			localConfigFile.setUuId("YUEYU_APP_UUID");
		}else if(packageName.equals(com_magie_live)){
			localConfigFile.setCacheFile(".magies");
			localConfigFile.setPublicKey(magie_live_Key);
			localConfigFile.setHostapi(magie_api);
			localConfigFile.setUuId("MAGIE_LIVE_APP_UUID");
		}else if(packageName.equals(com_magie_video)){
			localConfigFile.setCacheFile(".magies");
			localConfigFile.setPublicKey(magie_vod_Key);
			localConfigFile.setHostapi(magie_api);
			localConfigFile.setUuId("MAGIE_VOD_APP_UUID");
		}else if(packageName.equals(com_magie_backlook)){
			localConfigFile.setCacheFile(".magies");
			localConfigFile.setPublicKey(magie_back_Key);
			localConfigFile.setHostapi(magie_api);
			localConfigFile.setUuId("MAGIE_BACK_APP_UUID");
		}else if(packageName.equals(com_pelsatro_hkecr)){
			localConfigFile.setCacheFile(".hkecr");
			localConfigFile.setPublicKey(hke360_CR_Key);
			localConfigFile.setHostapi(hke360_api);
			localConfigFile.setUuId("HKECR_APP_UUID");
		}else if(packageName.equals(com_pelsatro_brtv)){
			localConfigFile.setCacheFile(".brtv");
			localConfigFile.setPublicKey(brtv_key);
			localConfigFile.setHostapi(brTVBox_api);
			localConfigFile.setUuId("BRTV_APP_UUID");
		}else if(packageName.equals(com_pelsatro_brvod)){
			localConfigFile.setCacheFile(".brvod");
			localConfigFile.setPublicKey(brvod_Key);
			localConfigFile.setHostapi(brTVBox_api);
			localConfigFile.setUuId("BRVOD_APP_UUID");
		}
		// The object is persisted on every path, including when no package matched. The next
		// getConfigFile call then finds it non-null and returns it instead of rebuilding.
		UserSharedPreferences.getInstance(TVApplication.getInstance()).saveConfigFile(localConfigFile);
		return localConfigFile;
	}

	/**
	 * Changes only the host of the passed object, which is mutated in place; its cache file, key
	 * and UUID label are left as they are.
	 */
	public static void setCacheFile(ConfigFile localConfigFile){
		// The host becomes funtv_api even for packages whose branch set magie_api, hke360_api or
		// brTVBox_api. For the first ten packages the value does not change.
		localConfigFile.setHostapi(Configs.funtv_api);
		// The mutated object replaces the stored one, so later getConfigFile calls return it until
		// initConfigFile or saveConfigFile rebuilds it from the constants.
		UserSharedPreferences.getInstance(TVApplication.getInstance()).saveConfigFile(localConfigFile);
	}

}
