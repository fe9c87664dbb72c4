/*
 * Shows a refreshable, paged list of activity entries fetched 20 at a time. Each row shows a cover
 * image, a title, and a line with publisher, visit count and elapsed time, and tapping a row opens
 * the entry's detail page in a web view. init adds a header button, starts the first load, and
 * makes the retry action reload. reqData asks for the given page and passes a non-null result list
 * to refreshData.
 */
package com.pelrilin.pelrilin.ui.fragment.bagualou;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.lifecycle.Observer;

import com.pelrilin.pelrilin.R;
import com.pelrilin.pelrilin.common.Http.HttpUtils;
import com.pelrilin.pelrilin.common.Http.api.BglApi;
import com.pelrilin.pelrilin.common.Utils.FunctionManage;
import com.pelrilin.pelrilin.common.Utils.GlideUtils;
import com.pelrilin.pelrilin.common.Utils.LoginHelp;
import com.pelrilin.pelrilin.common.adapter.QuickAdapter;
import com.pelrilin.pelrilin.common.adapter.ViewHolder;
import com.pelrilin.pelrilin.common.basics.BaseRefeshFragment;
import com.pelrilin.pelrilin.common.bean.BagualouActivity;
import com.pelrilin.pelrilin.common.bean.PageModel;
import com.pelrilin.pelrilin.common.bean.WebAttr;
import com.pelrilin.pelrilin.ui.activity.WebViewActivity;

public class BagualouActivitiesFragment extends BaseRefeshFragment<BagualouActivity> {


    @Override
    public QuickAdapter<BagualouActivity> initAdapter() {
        // Every row uses the same layout, so only the three-argument convert is overridden.
        return new QuickAdapter<BagualouActivity>(R.layout.item_bagualou_activity_layout) {
            @Override
            protected void convert(ViewHolder holder, int position, BagualouActivity item) {
                GlideUtils.getInstance().loadImage(holder.getView(R.id.image1),item.getCover());
                holder.setText(R.id.text1,item.getTitle());

                // The publisher, visit count and last time are joined with two spaces, and labels
                // are attached to the count and the time. For example, publisher "A", 12 visits
                // and time "3" give "A", then "12" with the visit label, then "3" with the
                // elapsed-time label.
                holder.setText(R.id.text2, String.format("%s  %d访问  %s前",item.getPublishName(),item.getVisitNum(),item.getLastTime()));

                holder.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The detail path is joined directly onto a fixed base address, and the
                        // item title becomes the web page title.
                        WebViewActivity.start(getActivity(),new WebAttr(item.getTitle(),"https://api.shop.example/"+item.getDetailUrl()));
                    }
                });
            }
        };
    }

    @Override
    public void init(Bundle savedInstanceState) {
        setTitle("活动动态");

        // The layout is inflated with no parent, and only its text1 view is kept as the header
        // button.
        TextView kefu= (TextView) View.inflate(getActivity(),R.layout.bagualou_activitys_head_button,null).findViewById(R.id.text1);
        kefu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // When the user is not logged in, the tap does nothing here.
                if(LoginHelp.islogin()) {
                    FunctionManage.toKefu(getActivity());
                }
            }
        });
        addMiddleView(kefu);

        // The first page is requested as soon as the fragment is set up.
        autoRefresh();

        // Retry runs the same automatic refresh as the first load.
        setOnRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                autoRefresh();
            }
        });
    }

    @Override
    public void reqData(int pageindex) {
        // The page index is sent as a string, and the page size is fixed at 20.
        HttpUtils.getInstance().create(BglApi.class).baGuaActivityPage(""+pageindex,"20").observe(this, new Observer<PageModel<BagualouActivity>>() {
            @Override
            public void onChanged(PageModel<BagualouActivity> bagualouActivityPageModel) {
                // If the model or its data list is null, refreshData is not called and the current
                // list stays as it is.
                if(bagualouActivityPageModel!=null
                        && bagualouActivityPageModel.getData() != null) {
                    refreshData(bagualouActivityPageModel.getData());
                }
            }
        });
    }
}
