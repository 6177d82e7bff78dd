/*
 * Checks ChangeCityBo's city storage on a freshly reset app. Provinces are parsed from inline JSON
 * with Gson, saved, then read back either ordered or searched. The search helper turns each
 * CityListInfo result into a CityEntity so that only city codes are compared.
 */
package cn.welravia.wisdom.city.changecity;

import static org.junit.Assert.assertEquals;

import cn.welravia.wisdom.city.TestSupport;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.welravia.surfingscene.entity.CityEntity;
import com.welravia.surfingscene.entity.CityListInfo;
import com.welravia.surfingscene.entity.ProvinceEntity;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The city storage rules the pickers rest on: province order and city search. */
@RunWith(RobolectricTestRunner.class)
public class ChangeCityBoTest {

	/**
	 * Two provinces in this order: the first has one built city and one city still under
	 * construction; the second has a single built city. The pinyin fields are what letter searches
	 * match.
	 */
	private static final String PROVINCES = "[{provinceName:'福建省',"
			+ "cities:[{city_name:'厦门市',city_code:'350200',is_build:'0',geye_nums:'3',pinyin:'xiamen'}],"
			+ "buildCities:[{city_name:'漳州市',city_code:'350600',is_build:'1',geye_nums:'0',pinyin:'zhangzhou'}]},"
			+ "{provinceName:'广东省',"
			+ "cities:[{city_name:'广州市',city_code:'440100',is_build:'0',geye_nums:'1',pinyin:'guangzhou'}],"
			+ "buildCities:[]}]";

	private ChangeCityBo bo;
	private List<ProvinceEntity> provinces;

	@Before
	public void setUp() {
		TestSupport.resetApp();
		bo = new ChangeCityBo(RuntimeEnvironment.getApplication());
		// The TypeToken keeps the generic List<ProvinceEntity> type at runtime, which Gson needs
		// to build ProvinceEntity elements.
		provinces = new Gson().fromJson(PROVINCES, new TypeToken<List<ProvinceEntity>>() {}.getType());
	}

	private List<String> search(String text) {
		List<String> codes = new ArrayList<String>();
		for (CityListInfo city : bo.getSearchResult(text)) {
			codes.add(CityEntity.converter(city).getCity_code());
		}
		return codes;
	}

	@Test
	public void theLocatedCitysProvinceComesFirstUntilTheStampsAreCleared() {
		CityEntity guangzhou = provinces.get(1).getCities().get(0);
		// Saving with the located city guangzhou puts its province first, although that province
		// is second in the input. Fujian keeps its built and under-construction lists apart. After
		// updateInitInsertDate the first province is Fujian again.
		bo.saveProvinceList(provinces, guangzhou);

		List<ProvinceEntity> ordered = bo.getOrderProvinces();
		assertEquals("广东省", ordered.get(0).getProvinceName());
		ProvinceEntity fujian = ordered.get(1);
		assertEquals("350200", fujian.getCities().get(0).getCity_code());
		assertEquals("350600", fujian.getBuildCities().get(0).getCity_code());

		bo.updateInitInsertDate();
		assertEquals("福建省", bo.getOrderProvinces().get(0).getProvinceName());
	}

	@Test
	public void searchMatchesNamesPinyinAndCodesAndTakesWildcardsLiterally() {
		bo.saveProvinceList(provinces);

		// "州" matches the names of 440100 and 350600, in that order. Upper-case "X" matches pinyin
		// xiamen. "3502" matches the start of a code. "%" matches nothing, so it is taken as plain
		// text.
		assertEquals(List.of("440100", "350600"), search("州"));
		assertEquals(List.of("350200"), search("X"));
		assertEquals(List.of("350200"), search("3502"));
		assertEquals(List.of(), search("%"));
	}
}
