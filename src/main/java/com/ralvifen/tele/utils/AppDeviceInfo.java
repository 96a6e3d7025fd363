/*
 * Holds app and device details as a serializable tree of plain getter/setter beans. An
 * AppDeviceInfo owns one AppInfo and one DeviceInfo. DeviceInfo in turn owns a common BaseInfo
 * plus an Android block and an iOS block. Nothing in these classes fills, checks or sends the
 * values: callers set the fields and pass the whole object on.
 */
package com.ralvifen.tele.utils;

import java.io.Serializable;

public class AppDeviceInfo implements Serializable {

	/**
	 * Fixed at 1 so that instances serialized before a compatible field change still deserialize.
	 * The nested classes declare no such field, so Java derives their ids from each class's shape,
	 * and any field change in them alters that id.
	 */
	public static final long serialVersionUID = 1L;

	/**
	 * Either reference may be null. The setters store whatever object they are given.
	 */
	public AppInfo appInfo;

	public DeviceInfo deviceInfo;

	public AppInfo getAppInfo() {
		return appInfo;
	}

	public void setAppInfo(AppInfo appInfo) {
		this.appInfo = appInfo;
	}

	public DeviceInfo getDeviceInfo() {
		return deviceInfo;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	/**
	 * Returns the literal 1L instead of reading the field, so the two must be changed together.
	 */
	public static long getSerialVersionUID() {
		return 1L;
	}

	/**
	 * Static nested, so it serializes without an enclosing AppDeviceInfo. version is a primitive
	 * int and reads 0 when it was never set.
	 */
	public static class AppInfo implements Serializable {
		/** 应用包名 **/
		public String pkgName;
		/** 应用名称 **/
		public String name;
		/** 应用版本号 **/
		public int version;

		public String getPkgName() {
			return pkgName;
		}

		public void setPkgName(String pkgName) {
			this.pkgName = pkgName;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}

		public int getVersion() {
			return version;
		}

		public void setVersion(int version) {
			this.version = version;
		}

	}

	/**
	 * os is a boxed Integer, so an unset value stays null rather than 0. Both platform blocks can
	 * be filled at once, since nothing here ties them to os.
	 */
	public static class DeviceInfo implements Serializable {

		/** 操作系统类型 **/
		public Integer os;

		/** 通用设备信息 **/
		public BaseInfo baseInfo;

		/** 设备唯一标识 **/
		public String deviceUuid;

		/** 安卓设备信息 **/
		public AndroidInfo androidInfo;

		/** iOS设备信息 **/
		public IosInfo iosInfo;

		public Integer getOs() {
			return os;
		}

		public void setOs(Integer os) {
			this.os = os;
		}

		public BaseInfo getBaseInfo() {
			return baseInfo;
		}

		public void setBaseInfo(BaseInfo baseInfo) {
			this.baseInfo = baseInfo;
		}

		public String getDeviceUuid() {
			return deviceUuid;
		}

		public void setDeviceUuid(String deviceUuid) {
			this.deviceUuid = deviceUuid;
		}

		public AndroidInfo getAndroidInfo() {
			return androidInfo;
		}

		public void setAndroidInfo(AndroidInfo androidInfo) {
			this.androidInfo = androidInfo;
		}

		public IosInfo getIosInfo() {
			return iosInfo;
		}

		public void setIosInfo(IosInfo iosInfo) {
			this.iosInfo = iosInfo;
		}

		/**
		 * Screen width, height and dpi are boxed, so each can be null when unknown. Every other
		 * field is a string, stored exactly as given.
		 */
		public static class BaseInfo implements Serializable {
			/** 设备类型 **/
			public String model;

			/** 设备品牌 **/
			public String brand;

			/** 固件版本 **/
			public String romVersion;

			/** 操作系统版本 **/
			public String osv;

			/** 硬件唯一标识 **/
			public String imei;

			/** 设备mac地址 **/
			public String wifiMac;

			/** 设备ssid **/
			public String ssid;

			/** 国际用户标识 **/
			public String imsi;

			/** 系统编译时间 **/
			public String compileTime;

			/** 屏幕分辨率(宽)(单位:像素) **/
			public Integer sw;

			/** 屏幕分辨率(高)(单位:像素) **/
			public Integer sh;

			/** 屏幕分辨率(dpi) **/
			public Float dpi;

			/** 用户代理标记 **/
			public String ua;

			/** 设备序列号 **/
			public String serialNo;

			public String getModel() {
				return model;
			}

			public void setModel(String model) {
				this.model = model;
			}

			public String getBrand() {
				return brand;
			}

			public void setBrand(String brand) {
				this.brand = brand;
			}

			public String getRomVersion() {
				return romVersion;
			}

			public void setRomVersion(String romVersion) {
				this.romVersion = romVersion;
			}

			public String getOsv() {
				return osv;
			}

			public void setOsv(String osv) {
				this.osv = osv;
			}

			public String getImei() {
				return imei;
			}

			public void setImei(String imei) {
				this.imei = imei;
			}

			public String getWifiMac() {
				return wifiMac;
			}

			public void setWifiMac(String wifiMac) {
				this.wifiMac = wifiMac;
			}

			public String getSsid() {
				return ssid;
			}

			public void setSsid(String ssid) {
				this.ssid = ssid;
			}

			public String getImsi() {
				return imsi;
			}

			public void setImsi(String imsi) {
				this.imsi = imsi;
			}

			public String getCompileTime() {
				return compileTime;
			}

			public void setCompileTime(String compileTime) {
				this.compileTime = compileTime;
			}

			public Integer getSw() {
				return sw;
			}

			public void setSw(Integer sw) {
				this.sw = sw;
			}

			public Integer getSh() {
				return sh;
			}

			public void setSh(Integer sh) {
				this.sh = sh;
			}

			public Float getDpi() {
				return dpi;
			}

			public void setDpi(Float dpi) {
				this.dpi = dpi;
			}

			public String getUa() {
				return ua;
			}

			public void setUa(String ua) {
				this.ua = ua;
			}

			public String getSerialNo() {
				return serialNo;
			}

			public void setSerialNo(String serialNo) {
				this.serialNo = serialNo;
			}

		}

		/**
		 * Holds the two Android identifiers as strings, with no validation.
		 */
		public static class AndroidInfo implements Serializable {
			/** android id **/
			public String androidId;

			/** oaid **/
			public String oaid;

			public String getAndroidId() {
				return androidId;
			}

			public void setAndroidId(String androidId) {
				this.androidId = androidId;
			}

			public String getOaid() {
				return oaid;
			}

			public void setOaid(String oaid) {
				this.oaid = oaid;
			}
		}

		/**
		 * Holds the two iOS identifiers as strings, with no validation.
		 */
		public static class IosInfo implements Serializable {
			/** idfv **/
			public String idfv;
			/** idfa **/
			public String idfa;

			public String getIdfv() {
				return idfv;
			}

			public void setIdfv(String idfv) {
				this.idfv = idfv;
			}

			public String getIdfa() {
				return idfa;
			}

			public void setIdfa(String idfa) {
				this.idfa = idfa;
			}
		}

	}
}
