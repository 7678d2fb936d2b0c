package com.wellador.cyvideo.adapter;

import static org.junit.Assert.assertEquals;

import android.content.Context;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.wellador.cyvideo.bean.FansRank;
import com.wellador.xiaocaobobo.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class AdapterRulesTest {
	private final Context context = RuntimeEnvironment.getApplication();

	/** FansRankFragmentOnlyOne hands on a missing week list as null. */
	@Test
	public void rankAdapterWithoutDataHasNoRows() {
		FansRankLvAdapterOnlyOne adapter = new FansRankLvAdapterOnlyOne(new ArrayList<FansRank>(), context);
		adapter.setData(null);
		assertEquals(0, adapter.getCount());
	}

	/** SearchActivity opens the room whose id it reads from the row's R.id.cid. */
	@Test
	public void searchRowHoldsChannelId() {
		Map<String, Object> item = new HashMap<String, Object>();
		item.put("name", "n");
		item.put("num", "5");
		item.put("cid", "1234");
		item.put("image", "");
		List<Map<String, Object>> list = Collections.singletonList(item);
		TextView cid = (TextView) new SearchListViewAdapter(context, list)
				.getView(0, null, new FrameLayout(context)).findViewById(R.id.cid);
		assertEquals(1234, Integer.parseInt(cid.getText().toString()));
	}
}
