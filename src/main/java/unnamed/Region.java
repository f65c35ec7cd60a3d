/*
 * Plain data holder filled in by the caller; the constructor ignores its activity argument.
 */
package unnamed;

import com.brirara.koudaifudao.RegionActivity;

/**
 * area.csv 的一行：地区号、名称、上级地区号
 */
public class Region {
	public String code;
	public String name;
	public String parentCode;

	public Region(RegionActivity activity) {
	}
}
