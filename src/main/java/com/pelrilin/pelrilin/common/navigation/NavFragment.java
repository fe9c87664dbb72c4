/*
 * Nav host fragment whose graph comes from a NavAttr kept in its arguments. create stores the
 * NavAttr, and setmDefaultNavHost adds a flag to the same arguments. onAttach makes the fragment
 * the primary navigation fragment when that flag is set. onCreate inflates the graph, replaces its
 * start destination with navId and sets it with params as the start arguments.
 */
package com.pelrilin.pelrilin.common.navigation;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.navigation.NavGraph;
import androidx.navigation.fragment.NavHostFragment;

/**
 * 导航宿主：加载 NavAttr 的导航图，以 navId 为起始页、params 为其参数
 */
public class NavFragment extends NavHostFragment {
    private static final String NAV_ATTR = "NavAttr";
    private static final String DEFAULT_NAV_HOST = "defaultNavHost";

    public static NavFragment create(NavAttr navAttr) {
        NavFragment fragment = new NavFragment();
        Bundle args = new Bundle();
        args.putParcelable(NAV_ATTR, navAttr);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * 作为默认导航宿主时，返回键先在导航图内返回
     */
    public NavFragment setmDefaultNavHost(boolean defaultNavHost) {
        // Writes into the arguments made by create, so call it on a fragment from create and
        // before it is attached; requireArguments throws when there are no arguments.
        requireArguments().putBoolean(DEFAULT_NAV_HOST, defaultNavHost);
        return this;
    }

    @Override
    public void onAttach(@NonNull Context context) {
        super.onAttach(context);
        if (requireArguments().getBoolean(DEFAULT_NAV_HOST)) {
            getParentFragmentManager().beginTransaction().setPrimaryNavigationFragment(this).commit();
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NavAttr navAttr = requireArguments().getParcelable(NAV_ATTR);
        NavGraph graph = getNavController().getNavInflater().inflate(navAttr.getGraphRes());
        graph.setStartDestination(navAttr.getNavId());
        getNavController().setGraph(graph, navAttr.getParams());
    }
}
