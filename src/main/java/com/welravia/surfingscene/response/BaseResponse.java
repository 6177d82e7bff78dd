/*
 * Holds the payload of a server answer on top of FFCSResponse, whose return code the activities
 * read. It has one slot for each kind of result, such as camera lists, a single camera, areas,
 * banners, comments or dictionary entries. Every slot starts as null and changes only through its
 * setter. The getters hand back the stored reference itself, so a caller that edits a returned
 * list also edits the response. Code that reads a slot must allow for null, as the activities do
 * for the camera list and the single camera.
 */
package com.welravia.surfingscene.response;

import com.welravia.android.api.FFCSResponse;
import com.welravia.surfingscene.entity.ActionEntity;
import com.welravia.surfingscene.entity.ActionGeye;
import com.welravia.surfingscene.entity.AreaEntity;
import com.welravia.surfingscene.entity.AreaProvinceEntity;
import com.welravia.surfingscene.entity.BannerEntity;
import com.welravia.surfingscene.entity.CircuseetopicEntity;
import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.ClientAdvertEntity;
import com.welravia.surfingscene.entity.CurViewImg;
import com.welravia.surfingscene.entity.GeyeComment;
import com.welravia.surfingscene.entity.GlobalEyeEntity;
import com.welravia.surfingscene.entity.HomePageBannerEntity;
import com.welravia.surfingscene.entity.ProvinceEntity;
import com.welravia.surfingscene.entity.SysDictionary;
import com.welravia.surfingscene.entity.WapConfigEntity;
import com.welravia.surfingscene.entity.YxpstacticsGeyeimgEntity;

import java.util.List;

public class BaseResponse extends FFCSResponse {

	/**
	 * Fixed version id for Java serialization; changing it makes instances serialized under the
	 * old value fail to deserialize.
	 */
	private static final long serialVersionUID = 1L;
	
	private List<CurViewImg> geyeimgurlnews;
	
	private List<ProvinceEntity> provinces;
	private CityEntity curCity;
	private List<ActionEntity> actions;
	private List<HomePageBannerEntity> banners;
	private ClientAdvertEntity clientAdvert;
	
	private ActionGeye buckupActionGeye;

	private List<GlobalEyeEntity> geyes;
	private List<AreaEntity> areas;
	private GlobalEyeEntity geye;
	private List<GeyeComment> geyeComments;
	private List<CircuseetopicEntity> circuseetopics;
	private List<BannerEntity> bannerhomepages;
	private List<AreaProvinceEntity> areaProvinces;
	private List<YxpstacticsGeyeimgEntity> yxpstacticsGeyeimgs;
	private List<SysDictionary> sysDictionaries;
	private List<WapConfigEntity> tyjxdynamicwapurls;
	
	public List<SysDictionary> getSysDictionaries() {
		return sysDictionaries;
	}

	public void setSysDictionaries(List<SysDictionary> sysDictionaries) {
		this.sysDictionaries = sysDictionaries;
	}

	/**
	 * This accessor pair has a singular name but reads and writes the plural yxpstacticsGeyeimgs
	 * field.
	 */
	public List<YxpstacticsGeyeimgEntity> getYxpstacticsGeyeimg() {
		return yxpstacticsGeyeimgs;
	}

	public void setYxpstacticsGeyeimg(List<YxpstacticsGeyeimgEntity> yxpstacticsGeyeimg) {
		this.yxpstacticsGeyeimgs = yxpstacticsGeyeimg;
	}

	public List<AreaProvinceEntity> getAreaProvinces() {
		return areaProvinces;
	}

	public void setAreaProvinces(List<AreaProvinceEntity> areaProvinces) {
		this.areaProvinces = areaProvinces;
	}

	public List<BannerEntity> getBannerhomepages() {
		return bannerhomepages;
	}

	public void setBannerhomepages(List<BannerEntity> bannerhomepages) {
		this.bannerhomepages = bannerhomepages;
	}

	public List<CircuseetopicEntity> getCircuseetopics() {
		return circuseetopics;
	}

	public void setCircuseetopics(List<CircuseetopicEntity> circuseetopics) {
		this.circuseetopics = circuseetopics;
	}

	/**
	 * The accessor pair is named ListComment but reads and writes the geyeComments field.
	 */
	public List<GeyeComment> getListComment() {
		return geyeComments;
	}

	public void setListComment(List<GeyeComment> listComment) {
		this.geyeComments = listComment;
	}

	public List<ActionEntity> getActions() {
		return actions;
	}

	public void setActions(List<ActionEntity> actions) {
		this.actions = actions;
	}

	/**
	 * GeyeUserLoginActivity casts this result to ArrayList, so a list stored through setGeyes must
	 * be an ArrayList or null there, or that cast throws ClassCastException.
	 */
	public List<GlobalEyeEntity> getGeyes() {
		return geyes;
	}

	public void setGeyes(List<GlobalEyeEntity> geyes) {
		this.geyes = geyes;
	}

	/**
	 * Reads the areas field despite the singular accessor name.
	 */
	public List<AreaEntity> getArea() {
		return areas;
	}

	public void setArea(List<AreaEntity> area) {
		this.areas = area;
	}

	/**
	 * A single camera, as opposed to the geyes list; MainActivity takes its RTSP address from it
	 * and skips playback when it is null.
	 */
	public GlobalEyeEntity getGeye() {
		return geye;
	}

	public void setGeye(GlobalEyeEntity geye) {
		this.geye = geye;
	}

	public ActionGeye getBuckupActionGeye() {
		return buckupActionGeye;
	}

	public void setBuckupActionGeye(ActionGeye buckupActionGeye) {
		this.buckupActionGeye = buckupActionGeye;
	}

	public ClientAdvertEntity getClientAdvert() {
		return clientAdvert;
	}

	public void setClientAdvert(ClientAdvertEntity clientAdvert) {
		this.clientAdvert = clientAdvert;
	}

	public List<HomePageBannerEntity> getBanners() {
		return banners;
	}

	public void setBanners(List<HomePageBannerEntity> banners) {
		this.banners = banners;
	}

	public CityEntity getCurCity() {
		return curCity;
	}

	public void setCurCity(CityEntity curCity) {
		this.curCity = curCity;
	}

	public List<ProvinceEntity> getProvinces() {
		return provinces;
	}

	public void setProvinces(List<ProvinceEntity> provinces) {
		this.provinces = provinces;
	}

	public List<CurViewImg> getGeyeimgurlnews() {
		return geyeimgurlnews;
	}

	public void setGeyeimgurlnews(List<CurViewImg> geyeimgurlnews) {
		this.geyeimgurlnews = geyeimgurlnews;
	}

	public List<WapConfigEntity> getTyjxdynamicwapurls() {
		return tyjxdynamicwapurls;
	}

	public void setTyjxdynamicwapurls(List<WapConfigEntity> tyjxdynamicwapurls) {
		this.tyjxdynamicwapurls = tyjxdynamicwapurls;
	}
	
}
