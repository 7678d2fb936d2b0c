/*
 * Searches live channels by keyword and shows either the saved search history or the result list
 * in the same screen. initView wires the back, search and clear buttons, plus a text watcher that
 * switches between history and results. initHistoryRecord rebuilds the history list from a fresh
 * UInfo whenever the input empties or an entry is deleted. A search, started by the search button
 * or a history row, runs networkTask on a new thread: it signals loading and sends a GET request,
 * and jsonHandler turns the reply into searchList and an adapter. Every change to the status views
 * goes through messageHandler codes 1 to 4, and tapping a result opens VideoPlayerActivity.
 */
package com.wellador.cyvideo.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.loopj.android.http.JsonHttpResponseHandler;
import com.wellador.cyvideo.adapter.SearchListViewAdapter;
import com.wellador.cyvideo.bean.LiveTop;
import com.wellador.cyvideo.config.Api;
import com.wellador.cyvideo.model.login.UInfo;
import com.wellador.cyvideo.utils.TwitterRestClient;
import com.wellador.xiaocaobobo.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播搜索
 */
public class SearchActivity extends Activity {
    private static final String TAG = "SearchActivity";
    private Context context;

    private ImageView btnRevet;
    private ProgressBar loadingProgress;
    private ImageView  loadfailedImageview;
    private ImageView  nodataImageview;
    private TextView errorTextview;

    private ListView listView;
    /**
     * Rows of the last reply, keyed image, name, num, cid and time. The item click listener reads
     * it by list position, so it must stay the list the adapter shows.
     */
    private List<Map<String, Object>> searchList;
    private Button clearBtn;

    private LinearLayout searchRecordLayout;
    private ListView searchRecordList;
    private LayoutInflater layoutInflater;

    private EditText input;

    /**
     * Replaced by a new UInfo before each read or change of the search history, not kept for the
     * activity's life.
     */
    private UInfo uInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.xiu_my_search);

        context = this;
        initView();

        // Runs after initView, because it uses searchRecordList, clearBtn and listView, which
        // initView looks up.
        initHistoryRecord();
    }

    public void initView() {
        ImageView btnBack = (ImageView) findViewById(R.id.btn_back);
        ImageView btnSearch = (ImageView) findViewById(R.id.btn_search);
        btnRevet = (ImageView) findViewById(R.id.btn_revet);

        loadingProgress = (ProgressBar) findViewById(R.id.loading_progress);
        nodataImageview = (ImageView) findViewById(R.id.nodata_imageview);
        loadfailedImageview = (ImageView) findViewById(R.id.loadfailed_imageview);
        errorTextview = (TextView) findViewById(R.id.error_textview);

        listView = (ListView) findViewById(R.id.my_search_list);

        searchRecordList = (ListView) findViewById(R.id.my_search_record_list);
        searchRecordLayout = (LinearLayout) findViewById(R.id.my_search_record_layout);
        clearBtn = (Button) findViewById(R.id.my_search_record_clear);

        input = (EditText) findViewById(R.id.input_content);

        btnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btnSearch.setOnClickListener(searchListener);

        input.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Non-empty input hides the history so results can show. Emptying the input
                // rebuilds the history from a new UInfo.
                if (input.getText().length() > 0) {
                    btnRevet.setVisibility(View.VISIBLE);
                    searchRecordLayout.setVisibility(View.GONE);
                } else if (input.getText().length() == 0) {
                    btnRevet.setVisibility(View.GONE);
                    initHistoryRecord();
                }

                // This is sent on every edit. Message 4 hides the status views; it shows the
                // result list only while the history is hidden.
                Message msg = new Message();
                msg.what = 4;
                messageHandler.sendMessage(msg);
            }
        });

        btnRevet.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires afterTextChanged with empty input, which rebuilds and
                // shows the history.
                input.setText("");
                btnRevet.setVisibility(View.GONE);
            }
        });
    }

    public void initHistoryRecord() {
        uInfo = new UInfo();
        if (uInfo.hasSearched()) {
            String search = uInfo.search;
            // The history is one comma-separated string, and the loop below starts at index 1, so
            // the first element is never listed. For a stored value "a,b,c", split gives three
            // elements and the list shows b and c. split also drops trailing empty elements, so
            // "a,b," gives two.
            final String[] arr = search.split(",");

            String[] from = { "text" };
            int[] to = { R.id.search_item_text };

            List<Map<String, String>> data = new ArrayList<Map<String, String>>();

            for (int i = 1; i < arr.length; i++) {
                Map<String, String> m = new HashMap<String, String>();
                m.put(from[0], arr[i]);
                data.add(m);
            }

            layoutInflater = LayoutInflater.from(context);
            // Each row binds its own delete and select listeners on every getView call, since rows
            // are reused through convertView.
            BaseAdapter baseAdapter = new BaseAdapter() {

                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (convertView == null) {
                        convertView = layoutInflater.inflate(R.layout.xiu_my_search_pop_item, null);
                    }

                    final TextView search_item_text = (TextView) convertView.findViewById(R.id.search_item_text);
                    ImageView search_item_del = (ImageView) convertView.findViewById(R.id.search_item_del);

                    search_item_text.setText(data.get(position).get("text"));
                    search_item_del.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Removes the entry by its displayed text and saves it. It then runs
                            // initHistoryRecord again, which sets a new adapter or, once
                            // hasSearched() is false, hides the history.
                            uInfo.delSearched(search_item_text.getText().toString());
                            uInfo.saveAcountInfo();

                            uInfo = new UInfo();
                            initHistoryRecord();
                        }
                    });

                    search_item_text.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Setting the text fires the watcher, which hides the history and
                            // shows the result list before the search starts. Unlike the search
                            // button, this path does not add the entry to the history again.
                            input.setText(search_item_text.getText());
                            btnRevet.setVisibility(View.VISIBLE);
                            // 加载数据
                            new Thread(networkTask).start();
                        }
                    });

                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    return position;
                }

                @Override
                public Object getItem(int position) {
                    return data.get(position);
                }

                @Override
                public int getCount() {
                    return data.size();
                }
            };

            searchRecordList.setAdapter(baseAdapter);

            clearBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Empties the stored history and hides its layout. The result list's
                    // visibility is left as it was.
                    uInfo.removeSearched();
                    uInfo.saveAcountInfo();

                    searchRecordLayout.setVisibility(View.GONE);
                }
            });

            // History and results are shown one at a time: saved searches show the history,
            // otherwise the result list shows.
            searchRecordLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            searchRecordLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    View.OnClickListener searchListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String value = input.getText().toString();
            // Blank or whitespace-only input does nothing: it adds no history entry and sends no
            // request.
            if (value != null && !value.trim().equals("")) {
                uInfo = new UInfo();
                // The raw, untrimmed text is stored in the history before the request starts.
                uInfo.addSearched(value);
                uInfo.saveAcountInfo();

                // 加载数据
                new Thread(networkTask).start();
            }
        }
    };

    /**
     * Always run as new Thread(networkTask), so only its run() is used. That lets the same object
     * serve any number of searches, whereas a second start() on it would throw
     * IllegalThreadStateException.
     */
    Thread networkTask = new Thread() {

        @Override
        public void run() {
            // Shows the loading state first. messageHandler was created with the activity, so it
            // applies the change on the main thread.
            Message msg = new Message();
            msg.what = 1;
            messageHandler.sendMessage(msg);

            // The input is read when the thread runs, so the search uses whatever text is in the
            // field at that moment.
            String value = input.getText().toString();
            try {
                // Encodes the keyword for the query string; for example, "a b" becomes "a+b" and
                // "&" becomes "%26". Java always supports UTF-8, so the empty catch is not
                // reached.
                value = URLEncoder.encode(value, "UTF-8");
            } catch (UnsupportedEncodingException e) {
            }

            String httpUrl = Api.BaseRequestUrl + "channel/find?keyword=" + value + "&tag=" + 0;
            TwitterRestClient.get(httpUrl, null, jsonHandler);

        }
    };

    JsonHttpResponseHandler jsonHandler = new JsonHttpResponseHandler() {

        @Override
        public void onSuccess(int statusCode, Header[] headers, JSONObject response) {
            try {
                // getJSONArray throws when "list" is missing or is not an array. The catch then
                // shows the load-failed state, code 3.
                JSONArray list = response.getJSONArray("list");

                searchList = new ArrayList<Map<String, Object>>();
                SearchListViewAdapter listAdapter;

                if (list != null && list.length() > 0) {
                    int length = list.length();
                    for (int i = 0; i < length; i++) {
                        Map<String, Object> map = new HashMap<String, Object>();

                        JSONObject obj = (JSONObject) list.get(i);

                        // Every item needs all five string fields. A missing one throws
                        // JSONException, which sends the whole reply to the failed state; no
                        // partial list is shown, because the adapter is set only after the loop.
                        String cid = obj.getString("id");
                        String name = obj.getString("zbname");
                        String num = obj.getString("play");
                        String time = obj.getString("time");
                        String image = obj.getString("img");

                        map.put("image", image);
                        map.put("name", name);
                        map.put("num", num);
                        map.put("cid", cid);
                        map.put("time", time);

                        searchList.add(map);
                    }

                    listAdapter = new SearchListViewAdapter(SearchActivity.this, searchList);
                    listView.setAdapter(listAdapter);

                    listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                        @Override
                        public void onItemClick(AdapterView<?> parent,
                                                View view, int position, long id) {
                            // The channel id is read back from the row's cid TextView and parsed
                            // as an int, and text that is not a decimal integer throws
                            // NumberFormatException here. The round trip normalises the id; for
                            // example, "007" becomes 7 and then "7".
                            TextView cid = (TextView) view.findViewById(R.id.cid);
                            int roomNum = Integer.parseInt(cid.getText().toString());

                            Intent intent = new Intent(SearchActivity.this, VideoPlayerActivity.class);
                            LiveTop liveTop = new LiveTop();
                            liveTop.setChannelid(String.valueOf(roomNum));
                            liveTop.setFromtype("1"); // the watch history reopens it in VideoPlayerActivity
                            // The other fields come from searchList at the clicked position. They
                            // match the row as long as the adapter shows searchList in order.
                            liveTop.setHostname((String) searchList.get(position).get("name"));
                            liveTop.setImgurl((String) searchList.get(position).get("image"));
                            liveTop.setNum((String) searchList.get(position).get("num"));
                            liveTop.setTime((String) searchList.get(position).get("time"));
                            intent.putExtra("currentPlayerData", liveTop);

                            startActivity(intent);
                        }
                    });

                    // Code 4 clears the status views and shows the results unless the history is
                    // visible.
                    Message msg = new Message();
                    msg.what = 4;
                    messageHandler.sendMessage(msg);
                } else {
                    // An empty list still replaces the adapter, so earlier results disappear
                    // before the no-data state, code 2, shows.
                    listAdapter = new SearchListViewAdapter(SearchActivity.this, searchList);
                    listView.setAdapter(listAdapter);

                    Message msg = new Message();
                    msg.what = 2;
                    messageHandler.sendMessage(msg);
                }
            } catch (JSONException e) {
                Message msg = new Message();
                msg.what = 3;
                messageHandler.sendMessage(msg);
            }
        }

        @Override
        public void onFailure(int statusCode, Header[] headers, Throwable throwable, JSONObject errorResponse) {
            // Any request failure reported through this overload shows the load-failed state.
            Message msg = new Message();
            msg.what = 3;
            messageHandler.sendMessage(msg);
        }
    };

    /**
     * All status-view changes run here on the main thread: code 1 is loading, 2 no results, 3
     * failed and 4 idle. Code 1 leaves listView as it is, so earlier results stay visible under
     * the loading indicator.
     */
    @SuppressLint("HandlerLeak")
    Handler messageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    loadingProgress.setVisibility(View.VISIBLE);
                    nodataImageview.setVisibility(View.GONE);
                    loadfailedImageview.setVisibility(View.GONE);
                    errorTextview.setText(R.string.xiu_search_loading);
                    errorTextview.setVisibility(View.VISIBLE);
                    break;

                case 2:
                    loadingProgress.setVisibility(View.GONE);
                    nodataImageview.setVisibility(View.VISIBLE);
                    loadfailedImageview.setVisibility(View.GONE);
                    errorTextview.setText(R.string.xiu_search_nodata);
                    errorTextview.setVisibility(View.VISIBLE);
                    break;

                case 3:
                    loadingProgress.setVisibility(View.GONE);
                    nodataImageview.setVisibility(View.GONE);
                    loadfailedImageview.setVisibility(View.VISIBLE);
                    errorTextview.setText(R.string.xiu_load_faile);
                    errorTextview.setVisibility(View.VISIBLE);
                    break;

                case 4:
                    // Keeps history and results exclusive: the list shows only while the history
                    // layout is not visible.
                    listView.setVisibility(searchRecordLayout.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);

                    loadingProgress.setVisibility(View.GONE);

                    nodataImageview.setVisibility(View.GONE);
                    loadfailedImageview.setVisibility(View.GONE);
                    errorTextview.setVisibility(View.GONE);
                    break;

                default:
                    break;
            }
        }
    };
}
