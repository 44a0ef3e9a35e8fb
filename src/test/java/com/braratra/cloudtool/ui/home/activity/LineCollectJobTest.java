/*
 * Exercises LineCollectActivity, where a collector names a bus line, picks its type and starts a
 * collection on the cloud. Opening the screen asks for the number of unfinished collections and,
 * when it is non-zero, shows a clickable tip leading to CollectRecordActivity. Starting sends the
 * line name, type code and organisation; on the cloud's reply the screen clears the name and opens
 * LineCollectingActivity with the returned relId. The second test checks that the organisation
 * filled in for a single-organisation user survives that reset.
 */
package com.braratra.cloudtool.ui.home.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.braratra.cloudtool.R;
import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.bean.UserInfo;
import com.braratra.cloudtool.testing.Cloud;
import com.braratra.cloudtool.utils.CacheManage;
import com.braratra.cloudtool.utils.OrganizationManage;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;

/** Start a bus-line collection from LineCollectActivity; the cloud's relId opens LineCollectingActivity. */
@RunWith(RobolectricTestRunner.class)
public class LineCollectJobTest {

    @Test
    public void startsACollectionAndOpensTheCollectingScreen() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            // Both replies are queued up front: the count "2" becomes the number in the tip, and
            // "R1" becomes the relId passed on to the collecting screen.
            cloud.ok("toolkit/baseStnLineGps/getUndoneCount", "\"2\"").ok("toolkit/baseStnLineGps/startCollecting", "\"R1\"");
            LineCollectActivity screen = Robolectric.buildActivity(LineCollectActivity.class).setup().get();
            // Waits for the count request the screen sends on opening.
            cloud.take("toolkit/baseStnLineGps/getUndoneCount");
            TextView tip = screen.findViewById(R.id.tvTip);
            Cloud.idleUntil(() -> tip.getVisibility() == View.VISIBLE);
            assertEquals("您还有2条线路未完成采集，点击查看详情", tip.getText().toString());
            ((Spanned) tip.getText()).getSpans(0, tip.length(), ClickableSpan.class)[0].onClick(tip);
            Intent records = shadowOf(screen).getNextStartedActivity();
            assertEquals(CollectRecordActivity.class.getName(), records.getComponent().getClassName());
            assertTrue(records.getBooleanExtra(CollectRecordActivity.KEY_IS_INCOMPLETE, false));

            // An empty line name is refused with a toast.
            screen.findViewById(R.id.btCollect).performClick();
            assertEquals("请输入线路名称", ShadowToast.getTextOfLatestToast());

            EditText name = screen.findViewById(R.id.etLineName);
            name.setText("101路");
            screen.findViewById(R.id.tvLineType).performClick();
            // The type picker is a popup outside the activity's view tree, hence topWindow();
            // position 1 shows 环行 and is sent as LIC00002.
            Cloud.tapItem((ListView) Cloud.topWindow().findViewById(R.id.lv), 1);
            assertEquals("环行", ((TextView) screen.findViewById(R.id.tvLineType)).getText().toString());
            screen.findViewById(R.id.btCollect).performClick();

            // organId O1 is never typed on this screen; it comes from the state the test cached
            // beforehand.
            Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/startCollecting"), "lineName", "101路", "lineType", "LIC00002",
                    "organId", "O1");
            // The cleared name marks the reply as handled, so the next started activity is the
            // collecting screen.
            Cloud.idleUntil(() -> name.length() == 0);
            Intent collecting = shadowOf(screen).getNextStartedActivity();
            assertEquals(LineCollectingActivity.class.getName(), collecting.getComponent().getClassName());
            assertEquals("R1", collecting.getStringExtra("ID"));
        }
    }

    /** A user of a "397" company with a single organisation has it filled in for the next collection too. */
    @Test
    public void singleOrganStaysForTheNextCollection() throws Exception {
        try (Cloud cloud = new Cloud("{\"msgType\":10000}").asCollector()) {
            cloud.ok("toolkit/baseStnLineGps/startCollecting", "\"R1\"");
            // The user and the organisation list are replaced in the shared singletons before the
            // screen is built, because the screen reads them when it is created.
            UserInfo user = CacheManage.getInstance().getUserInfo();
            user.setCorpId("397");
            CacheManage.getInstance().saveUserInfo(user);
            OrganizationEntity organ = new OrganizationEntity();
            organ.setId("O9");
            organ.setType("COM");
            organ.setName("CompanyA");
            // The list holds one organisation of type COM, so it is the only choice.
            OrganizationManage.getInstance().init(Collections.singletonList(organ));
            LineCollectActivity screen = Robolectric.buildActivity(LineCollectActivity.class).setup().get();
            EditText name = screen.findViewById(R.id.etLineName);
            // Two starts in a row must both carry O9, which shows that the reset after the first
            // start keeps the organisation.
            for (String line : new String[]{"101路", "102路"}) {
                name.setText(line);
                screen.findViewById(R.id.btCollect).performClick();
                Cloud.assertParams(cloud.take("toolkit/baseStnLineGps/startCollecting"), "lineName", line, "organId", "O9");
                // Waiting for the cleared name keeps the second click from overlapping the first
                // reply.
                Cloud.idleUntil(() -> name.length() == 0);
            }
        }
    }
}
