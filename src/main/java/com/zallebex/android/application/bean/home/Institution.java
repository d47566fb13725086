package com.zallebex.android.application.bean.home;

import com.zallebex.android.application.bean.PerfectInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * An education institution from the school list: its name and shopId, as PerfectInfo holds them.
 */
public class Institution extends PerfectInfo {

    /** Reads data.list {name, shopId} through PerfectInfo.getPerfectInfoListJson. */
    public static List<Institution> getJson(String str) {
        List<Institution> list = new ArrayList<>();
        for (PerfectInfo info : getPerfectInfoListJson(str)) {
            Institution institution = new Institution();
            institution.setName(info.getName());
            institution.setShopId(info.getShopId());
            list.add(institution);
        }
        return list;
    }
}
