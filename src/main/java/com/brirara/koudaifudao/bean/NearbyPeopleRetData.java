/*
 * Wraps a list of NearbyPeopleData held in a field named JSON, returned and replaced without
 * copying.
 */
package com.brirara.koudaifudao.bean;

import java.util.ArrayList;

public class NearbyPeopleRetData {
	private ArrayList<NearbyPeopleData> JSON;

	public ArrayList<NearbyPeopleData> getJSON() {
		return JSON;
	}

	public void setJSON(ArrayList<NearbyPeopleData> jSON) {
		JSON = jSON;
	}
}
