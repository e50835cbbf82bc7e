/*
 * Loads the market page and opens shop links. requestMarketData posts a request with the saved
 * token and parses the reply into MarketBean. It then builds one flat Items list: the carousel,
 * section titles, products and a footer. It sets a grid span rule over that same list and hands
 * the list to the adapter. openTaobao, openId2 and adTo pick how a link opens from an openid
 * value: the Alibaba trade SDK in H5 mode, an in-app web page, the Tmall or Taobao app, or the
 * browser. i and iddd split long strings across several log lines.
 */
package com.cymedex.smartaquariumpro.market;

import android.app.Activity;
import android.content.ComponentCallbacks;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.util.Log;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;

import com.alibaba.baichuan.android.trade.AlibcTrade;
import com.alibaba.baichuan.android.trade.callback.AlibcTradeCallback;
import com.alibaba.baichuan.android.trade.model.AlibcShowParams;
import com.alibaba.baichuan.android.trade.model.OpenType;
import com.alibaba.baichuan.android.trade.page.AlibcPage;
import com.alibaba.baichuan.trade.biz.context.AlibcResultType;
import com.alibaba.baichuan.trade.biz.context.AlibcTradeResult;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.cymedex.smartaquariumpro.BannerBean;
import com.cymedex.smartaquariumpro.MainActivity;
import com.cymedex.smartaquariumpro.R;
import com.cymedex.smartaquariumpro.agentweb.AgentWebH5Activity;
import com.cymedex.smartaquariumpro.currency.UmengP;
import com.cymedex.smartaquariumpro.currency.ad.AdCarryBean;
import com.cymedex.smartaquariumpro.currency.ad.AdvertisementBean;
import com.cymedex.smartaquariumpro.currency.evaluate.ProductIntroduceActivity;
import com.cymedex.smartaquariumpro.utils.Constants;
import com.cymedex.smartaquariumpro.utils.ShareUtils;
import com.cymedex.smartaquariumpro.utils.ToastUtils;
import com.mzhy.http.okhttp.OkHttpUtils;
import com.mzhy.http.okhttp.callback.StringCallback;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

import me.drakeet.multitype.Items;
import me.drakeet.multitype.MultiTypeAdapter;

import okhttp3.Call;

public class MarketP {

    /**
     * Used as a MainActivity for toasts in requestMarketData and for starting activities in
     * openId2, checkPackage and adTo. It must be that kind of context for those casts to work.
     */
    private Context context;

    /**
     * Created on the first openid 0 link and reused afterwards.
     */
    private UmengP umengP;


    public MarketP(Context context) {
        this.context = context;
    }

    /**
     * 将过长的字符进行切断然后换行打印
     */
    public static void i(String tag, String str) {
        // Each chunk is 2001 minus the tag length. For example, the tag "Market" (6 characters)
        // gives 1995-character chunks, so a 4000-character string is logged as 1995, 1995 and 10
        // characters.
        int MAX_LEN = 2001 - tag.length();
        while (str.length() > MAX_LEN) {
            Log.i(tag, str.substring(0, MAX_LEN));
            str = str.substring(MAX_LEN);
        }
        Log.i(tag, str);
    }

    public void requestMarketData(MultiTypeAdapter adapter, GridLayoutManager gridLayoutManager, SmartRefreshLayout refreshLayout) {
        // The result reaches the UI only through the passed adapter, grid manager and refresh
        // layout. The refresh spinner is stopped on error and on every reply.
        OkHttpUtils.post()
                .url(Constants.getHttpLine(0) + "cgi/market/getmarketjson")
                .addHeader("token", ShareUtils.getString(context, "token"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        ((MainActivity)context).showToast(context.getString(R.string.network_anomaly));
                        refreshLayout.finishRefresh();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        refreshLayout.finishRefresh();
                        // Gson gives null for an empty body, which leads to the error toast below.
                        // Malformed JSON is treated the same way.
                        MarketBean marketBean;
                        try {
                            // Gson can throw on malformed JSON; this catch maps that case to null.
                            marketBean = new Gson().fromJson(response, MarketBean.class);
                        } catch (JsonParseException e) {
                            marketBean = null;
                        }
                        // Any reply without code 200 takes the toast branch below, and the adapter
                        // keeps its old items.
                        if (marketBean != null && marketBean.code == 200) {
                            BannerBean bannerBean = new BannerBean();
                            // The m_banner_1 list itself is reused and changed by addAll, so
                            // m_banner_3 entries come first. For example, banner_1 [A, B] and
                            // banner_3 [C] give [C, A, B].
                            bannerBean.data = marketBean.data.m_banner_1;
                            if (marketBean.data.m_banner_3 != null && marketBean.data.m_banner_3.size() != 0) {
                                bannerBean.data.addAll(0, marketBean.data.m_banner_3);
                            }
                            //  Items可以装载任何类型的数据
                            Items items = new Items();
                            items.add(bannerBean);  //  添加banner1

                            // The section title is added only before the first product. Each
                            // product then becomes its own half-width grid cell.
                            for (int i = 0; i < marketBean.data.m_products1.size(); i++) {
                                if (i == 0) {
                                    TitleItem titleItem = new TitleItem();
                                    titleItem.title = marketBean.data.m_products1.get(i).mainTitle1;
                                    items.add(titleItem); //  添加最上面的标题
                                }
                                items.add(marketBean.data.m_products1.get(i));  //  添加父RV item数据
                            }

                            // The title is added only if the list is non-empty, but the
                            // Product2Bean row is added even when m_products2 is empty.
                            if (marketBean.data.m_products2.size() > 0) {
                                TitleItem titleItem = new TitleItem();
                                titleItem.title = marketBean.data.m_products2.get(0).mainTitle1;
                                items.add(titleItem); //  添加标题
                            }

                            Product2Bean product2Bean = new Product2Bean();
                            product2Bean.m_product2 = marketBean.data.m_products2;
                            items.add(product2Bean);//添加第二个父Item


                            // Same rule as for m_products2: the title only when there are entries,
                            // the Product3Bean row always.
                            if (marketBean.data.m_products3.size() > 0) {
                                TitleItem titleItem = new TitleItem();
                                titleItem.title = marketBean.data.m_products3.get(0).mainTitle1;
                                items.add(titleItem); //  添加标题
                            }
                            Product3Bean product3Bean = new Product3Bean();
                            product3Bean.m_product3 = marketBean.data.m_products3;
                            items.add(product3Bean);//添加第三个父Item

                            // Each m_products4 entry is copied into its own Product4Bean, keeping
                            // only the image, the two titles and the three URLs.
                            for (int i = 0; i < marketBean.data.m_products4.size(); i++) {
                                Product4Bean product4Bean = new Product4Bean();
                                product4Bean.imgUrl = marketBean.data.m_products4.get(i).imgUrl;
                                product4Bean.title1 = marketBean.data.m_products4.get(i).title1;
                                product4Bean.title2 = marketBean.data.m_products4.get(i).title2;
                                product4Bean.taobaoUrl = marketBean.data.m_products4.get(i).taobaoUrl;
                                product4Bean.tmallUrl = marketBean.data.m_products4.get(i).tmallUrl;
                                product4Bean.webUrl = marketBean.data.m_products4.get(i).webUrl;
                                items.add(product4Bean);  //  添加父RV item数据
                            }

                            // The footer is always the last row.
                            BottomItem bottomItem = new BottomItem();
                            items.add(bottomItem);

                            // GridLayoutManager.SpanSizeLookup 网格布局管理器跨度查找
                            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                                @Override
                                public int getSpanSize(int position) {
                                    Object item = items.get(position);
                                    if (item instanceof BannerBean
                                            || item instanceof MarketBean
                                            || item instanceof TitleItem
                                            || item instanceof Product2Bean) {
                                        return 12;
                                    } else if (item instanceof MarketBean.Product) {
                                        return 6;
                                    } else if (item instanceof Product4Bean) {
                                        return 6;
                                    }
                                    // Any other kind, such as Product3Bean or BottomItem, falls
                                    // back to full width.
                                    return 12;
                                }
                            });


                            // The whole list is replaced and fully redrawn on each successful
                            // load.
                            adapter.setItems(items);
                            adapter.notifyDataSetChanged();

                        } else {
                            ((MainActivity)context).showToast(context.getString(R.string.network_anomaly));
                        }

                    }
                });

    }

    /**
     * Logs the text in 3000-character pieces. For example, 7000 characters are logged as 0–3000,
     * 3000–6000 and 6000–7000. Text of exactly 3000 is logged once.
     */
    public void iddd(String TAG, String info) {
        if (info.length() > 3000) {
            for (int i = 0; i < info.length(); i += 3000) {
                if (i + 3000 < info.length())
                    Log.i(TAG, info.substring(i, i + 3000));
                else
                    Log.i(TAG, info.substring(i, info.length()));
            }
        } else {
            Log.i(TAG, info);
        }
    }


    //openType，打开的方式：OpenType.H5：以h5的方式打开页面；OpenType.Native；使用sdk提供的能力手淘原生方式打开;OpenType.Auto：智能判断
    public void openTaobao(ComponentCallbacks componentCallbacks, String taobaoUrl, String tmallUrl, String webUrl, int openId) {
        // This local hides the field. It is taken from the Activity or Fragment passed in, and
        // stays null for any other ComponentCallbacks.
        Context context = null;
        if (componentCallbacks instanceof Activity) {
            context = (Activity) componentCallbacks;
        } else if (componentCallbacks instanceof Fragment) {
            context = ((Fragment) componentCallbacks).getContext();
        } else if (componentCallbacks instanceof android.app.Fragment) {
            context = ((android.app.Fragment) componentCallbacks).getActivity();
        }
        switch (openId) {
            case 0:
                if (umengP == null) {
                    umengP = new UmengP(context);
                }
                umengP.event_8000();
                Context finalContext = context;
                Map<String, String> exParams = new HashMap<>();
                exParams.put("isv_code", "appisvcode");

                AlibcPage alibcPage = new AlibcPage(webUrl);
                // OpenType.H5 makes the SDK show the page as H5 rather than in the native app.
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                AlibcTrade.show((Activity) finalContext, alibcPage, alibcShowParams, null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {

                        } else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
                break;
            // The argument is cast straight to Activity here, so this branch needs an Activity
            // rather than a Fragment.
            case 1:
                ((Activity) componentCallbacks)
                        .startActivity(new Intent((Activity) componentCallbacks, AgentWebH5Activity.class)
                                .putExtra("url", webUrl));
                break;
            case 2:
                // Checked in order of preference: Tmall with tmallUrl, then Taobao with taobaoUrl,
                // and otherwise webUrl in any app that handles ACTION_VIEW.
                if (checkPackage("com.tmall.wireless")) {
                    Intent intent5 = new Intent();
                    intent5.setAction("android.intent.action.VIEW");
                    Uri content_url5 = Uri.parse(tmallUrl);
                    intent5.setData(content_url5);
                    context.startActivity(intent5);

                } else if (checkPackage("com.taobao.taobao")) {
                    Intent intent6 = new Intent();
                    intent6.setAction("android.intent.action.VIEW");
                    Uri content_url6 = Uri.parse(taobaoUrl);

                    intent6.setData(content_url6);
                    context.startActivity(intent6);
                } else {
                    Uri uri = Uri.parse(webUrl);
                    Intent intent7 = new Intent(Intent.ACTION_VIEW, uri);
                    context.startActivity(intent7);
                }
                break;
        }
    }



    /**
     * Opens one URL with the same app preference as openTaobao case 2. Without either app, only
     * http or https URLs go to a viewer.
     */
    public void openId2(String url) {
        if (checkPackage("com.tmall.wireless")) {
            Intent intent5 = new Intent();
            intent5.setAction("android.intent.action.VIEW");
            Uri content_url5 = Uri.parse(url);
            intent5.setData(content_url5);
            context.startActivity(intent5);

        } else if (checkPackage("com.taobao.taobao")) {
            Intent intent6 = new Intent();
            intent6.setAction("android.intent.action.VIEW");
            Uri content_url6 = Uri.parse(url);
            intent6.setData(content_url6);
            context.startActivity(intent6);
        } else {
            if (url.startsWith("http")
                    || (url.startsWith("HTTP"))
                    || (url.startsWith("HTTPS"))
                    || (url.startsWith("https"))) {
                Uri uri = Uri.parse(url);
                Intent intent7 = new Intent(Intent.ACTION_VIEW, uri);
                context.startActivity(intent7);
            } else {
                // The toast asks the user to install Taobao or Tmall.
                ToastUtils.showToast(context,"请下载淘宝或天猫！");
            }
        }
    }

    /**
     * 检查设备上是否安装了指定包名的应用
     */
    private boolean checkPackage(String packageName) {
        // Treats a package known to the package manager as installed.
        try {
            // Flag 0 asks for no extra package details; only whether the lookup throws matters.
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    /**
     * Routes an ad's link by its openid, like openTaobao. Case 0 uses the field context as the
     * Activity, while the other cases use the activity argument.
     */
    public void adTo(Activity activity, AdvertisementBean.Data data) {
        switch (data.getOpenid()) {
            case 0:
                //0  通过openType 和openUrl 打开一个页面   alibctradesdk

                if (umengP == null) {
                    umengP = new UmengP(context);
                }
                umengP.event_8000();

                Map<String, String> exParams = new HashMap<>();
                exParams.put("isv_code", "appisvcode");

                AlibcPage alibcPage = new AlibcPage(data.getWebUrl());
                AlibcShowParams alibcShowParams = new AlibcShowParams(OpenType.H5, false);
                AlibcTrade.show((Activity) context, alibcPage, alibcShowParams, null, exParams, new AlibcTradeCallback() {
                    @Override
                    public void onTradeSuccess(AlibcTradeResult tradeResult) {
                        if (tradeResult.resultType.equals(AlibcResultType.TYPECART)) {

                        } else if (tradeResult.resultType.equals(AlibcResultType.TYPEPAY)) {

                        }
                    }

                    @Override
                    public void onFailure(int code, String msg) {

                    }
                });
                break;
            case 1:
                //1  在应用内网页中打开
                activity.startActivity(new Intent(activity, AgentWebH5Activity.class)
                        .putExtra("url", data.getWebUrl()));
                break;
            case 2:
                //2  淘宝 或 天猫的应用打开，或者h5打开
                openId2(data.getWebUrl());
                break;
            case 3:
                //3 打开产品详情
                AdCarryBean adCarryBean = new Gson().fromJson(data.getWebUrl(), AdCarryBean.class);
                activity.startActivity(new Intent(activity, ProductIntroduceActivity.class)
                        .putExtra("productId", adCarryBean.getProductId())
                        .putExtra("url", adCarryBean.getOpenUrl()));
                break;
        }
    }



}
