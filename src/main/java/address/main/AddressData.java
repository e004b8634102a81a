/*
 * Parses a province, city and district XML tree from a stream into two insertion-ordered maps: one
 * from each province to its city names, one from each city to its district names. The getters then
 * answer lookups by name as lists or arrays. Call the AddressData method on an instance before
 * using the getters; until it runs, every getter returns an empty result.
 */
package address.main;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 省、市、区数据，读自 assets/province_data.xml:
 * &lt;province name&gt;&lt;city name&gt;&lt;district name/&gt;&lt;/city&gt;&lt;/province&gt;
 */
public class AddressData {
	/**
	 * Insertion order keeps names in the order the XML lists them. A repeated name replaces the
	 * earlier list.
	 */
	private final Map<String, List<String>> citiesOfProvince = new LinkedHashMap<String, List<String>>();
	private final Map<String, List<String>> districtsOfCity = new LinkedHashMap<String, List<String>>();

	/** 加载地址列表 */
	public void AddressData(InputStream input) {
		try {
			XmlPullParser parser = Xml.newPullParser();
			parser.setInput(input, "UTF-8");
			// cities and districts always point at the list of the most recently opened province
			// or city. Each child is therefore added to its nearest preceding parent: nesting is
			// read from document order, not from END_TAG events.
			List<String> cities = null;
			List<String> districts = null;
			for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
				if (event != XmlPullParser.START_TAG) {
					continue;
				}
				String name = parser.getAttributeValue(null, "name");
				if ("province".equals(parser.getName())) {
					cities = new ArrayList<String>();
					citiesOfProvince.put(name, cities);
				} else if ("city".equals(parser.getName())) {
					cities.add(name);
					districts = new ArrayList<String>();
					districtsOfCity.put(name, districts);
				} else if ("district".equals(parser.getName())) {
					districts.add(name);
				}
			}
			input.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 省份集合 */
	public List<String> getProvinceDatas() {
		return new ArrayList<String>(citiesOfProvince.keySet());
	}

	public String[] getProvinceDates() {
		return citiesOfProvince.keySet().toArray(new String[0]);
	}

	/**
	 * An unknown province yields an empty array rather than null.
	 */
	public String[] getCityDates(String province) {
		List<String> cities = citiesOfProvince.get(province);
		return cities == null ? new String[0] : cities.toArray(new String[0]);
	}

	public String[] getDistrictDatas(String city) {
		List<String> districts = districtsOfCity.get(city);
		return districts == null ? new String[0] : districts.toArray(new String[0]);
	}
}
