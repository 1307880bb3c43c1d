/*
 * Checks that SyncService uploads the unsynced weighings of every role on the account and writes
 * back what the server returns. Two roles share one registered account, and three weighings are
 * stored locally before the service starts. The test waits until the service stops itself. The
 * server must then hold one record per role and time, and each local row must carry the id and
 * sync time the server gave that record.
 */
package com.solbevio.btcontrol.service;

import android.content.Context;

import com.google.gson.JsonObject;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.engine.DataEngine;
import com.solbevio.host.ServerStandIn;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.testing.AppState;
import com.solbevio.testing.Online;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SyncServiceTest {
    private ServerStandIn server;

    @Before
    public void setUp() throws Exception {
        AppState.reset();
        server = Online.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void eachRolesUnsyncedWeighingsAreUploadedAndComeBackSynced() throws Exception {
        Online.register("gus@example.com", "pw");
        Context context = RuntimeEnvironment.getApplication();
        DataEngine engine = DataEngine.getInstance(context);
        RoleInfo main = engine.getMainRole(), kid = new RoleInfo();
        // The second role takes the next id and the main role's account id, so both roles belong
        // to the one registered account.
        kid.setId(main.getId() + 1);
        kid.setAccount_id(main.getAccount_id());
        kid.setNickname("kid");
        engine.storeRole(kid);
        String[][] weighings = {{"" + main.getId(), "2026-03-01 08:00:00"}, {"" + main.getId(), "2026-03-02 08:00:00"},
                {"" + kid.getId(), "2026-03-01 09:00:00"}};
        for (String[] w : weighings) {
            WeightEntity e = engine.csWeightRoleDataInfo(60);
            e.setRole_id(Integer.parseInt(w[0]));
            e.setWeight_time(w[1]);
            engine.storeRoleData(e);
        }

        SyncService service = Robolectric.buildService(SyncService.class).create().startCommand(0, 1).get();
        // The service stopping itself marks the end of its work; reading the server earlier could
        // miss uploads.
        Online.waitFor(() -> shadowOf(service).isStoppedBySelf());
        ServerStandIn.Account account = server.accounts.get("gus@example.com");
        assertEquals(3, account.weights.size());
        for (String[] w : weighings) {
            // The server keys each weight by role id, a space and the weighing time, the same pair
            // that finds the local row below.
            JsonObject stored = account.weights.get(w[0] + " " + w[1]);
            WeightEntity e = RoleDataDBUtil.getInstance(context).findRoleDataByRoleIdAndTime(Integer.parseInt(w[0]), w[1]);
            assertEquals(stored.get("id").getAsInt(), e.getId());
            assertEquals(stored.get("sync_time").getAsString(), e.getSync_time());
        }
    }
}
