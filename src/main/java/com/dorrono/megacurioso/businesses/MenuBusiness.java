/*
 * Fetches the menu through a MenuService built from RestAdapterUtil.newInstance(), with no
 * parameters. The result arrives asynchronously through the given callback.
 */
package com.dorrono.megacurioso.businesses;

import com.dorrono.megacurioso.helpers.RestAdapterUtil;
import com.dorrono.megacurioso.models.ListMenuModel;
import com.dorrono.megacurioso.services.MenuService;

import retrofit.Callback;
import retrofit.RestAdapter;

public class MenuBusiness {
    public void getMenu(Callback<ListMenuModel> cb){
        RestAdapter restAdapter = RestAdapterUtil.newInstance();
        MenuService menuService = restAdapter.create(MenuService.class);
        menuService.getMenu( cb);
    }
}
