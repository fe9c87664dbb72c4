/*
 * Base callback with empty default bodies, so a subclass overrides only the selection or cancel
 * event it needs.
 */
package com.pelrilin.pelrilin.common.view.cityjd;

import com.pelrilin.pelrilin.common.bean.CityBean;
import com.pelrilin.pelrilin.common.bean.DistrictBean;
import com.pelrilin.pelrilin.common.bean.ProvinceBean;

public abstract class OnCityItemClickListener {

    public void onSelected(ProvinceBean province, CityBean city, DistrictBean district){}

    public void onCancel(){}

}
