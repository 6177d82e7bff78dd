/*
 * Holds a bill configuration response made of BillConfig entries, each naming an app type and
 * carrying ResourceInfo records for its sub-apps. BillConfig.toWcInfoList copies those records
 * into WcInfo objects from the road package. Both nested classes are inner, not static, so an
 * instance can only be created through an enclosing BillResp.
 */
package cn.welravia.wisdom.city.mybill;

import cn.welravia.wisdom.city.road.entity.WcInfo;

import java.util.ArrayList;
import java.util.List;

public class BillResp {
	public static final String TYPE_WC = "2";
	public static final String TYPE_WUXIANYIJIN = "3";
	public static final String TYPE_TRAFFIC = "4";
	List<BillConfig> data;

	public List<BillConfig> getData() {
		return data;
	}

	public void setData(List<BillConfig> data) {
		this.data = data;
	}

	public class BillConfig {
		String app_type;
		String app_type_name;
		List<ResourceInfo> sub_app_resource_list;
		
		public String getApp_type() {
			return app_type;
		}
		public void setApp_type(String app_type) {
			this.app_type = app_type;
		}
		public String getApp_type_name() {
			return app_type_name;
		}
		public void setApp_type_name(String app_type_name) {
			this.app_type_name = app_type_name;
		}
		public List<ResourceInfo> getSub_app_resource_list() {
			return sub_app_resource_list;
		}
		public void setSub_app_resource_list(
				List<ResourceInfo> sub_app_resource_list) {
			this.sub_app_resource_list = sub_app_resource_list;
		}
		
		/**
		 * Returns null, not an empty list, when sub_app_resource_list is null or empty, so callers
		 * must check for null. Otherwise it builds a new list with one WcInfo per record, in the
		 * same order. It copies id into app_id, app_sub_type into app_type, and his_bill_url into
		 * history_bill_url, with app_name and city_code copied as they are; app_sub_type_name is
		 * dropped.
		 */
		public List<WcInfo> toWcInfoList(){
			List<WcInfo> list = null;
			if(sub_app_resource_list != null && sub_app_resource_list.size()>0){
				list = new ArrayList<WcInfo>();
				for(ResourceInfo info:sub_app_resource_list){
					WcInfo i = new WcInfo();
					i.setApp_id(info.getId());
					i.setApp_type(info.getApp_sub_type());
					i.setApp_name(info.getApp_name());
					i.setCity_code(info.getCity_code());
					i.setHistory_bill_url(info.getHis_bill_url());
					list.add(i);
				}
			}
			return list;
		}
		
		
	}
	
	class ResourceInfo{
		String app_sub_type;
		
		String app_sub_type_name;
		
		String id;
		
		String his_bill_url;
		
		String city_code;
		
		String app_name;

		public String getApp_sub_type() {
			return app_sub_type;
		}

		public void setApp_sub_type(String app_sub_type) {
			this.app_sub_type = app_sub_type;
		}

		public String getApp_sub_type_name() {
			return app_sub_type_name;
		}

		public void setApp_sub_type_name(String app_sub_type_name) {
			this.app_sub_type_name = app_sub_type_name;
		}

		public String getId() {
			return id;
		}

		public void setId(String id) {
			this.id = id;
		}

		public String getHis_bill_url() {
			return his_bill_url;
		}

		public void setHis_bill_url(String his_bill_url) {
			this.his_bill_url = his_bill_url;
		}

		public String getCity_code() {
			return city_code;
		}

		public void setCity_code(String city_code) {
			this.city_code = city_code;
		}

		public String getApp_name() {
			return app_name;
		}

		public void setApp_name(String app_name) {
			this.app_name = app_name;
		}
	}

}
