/*
 * Checks DataEngine's report rows, its day and week summaries, and its matching of a weight to a
 * role. The helpers build a role with a fixed height and birthday, a weighing whose body values
 * StandardUtil fills from the impedance, and a list of one key's values taken from the row maps.
 * The report tests call onRoleDateItem and read each row's "name", "value", "unit", "standardName"
 * and "standardImage". The summary test stores weighings and rebuilds day and week rows through
 * DataLogic. The matching test stores last weights and queries matchRole and matchPreciseRole.
 */
package com.solbevio.code.engine;

import android.content.Context;

import com.solbevio.code.R;
import com.solbevio.code.db.RoleDataDBUtil;
import com.solbevio.code.db.RoleDataDayDBUtil;
import com.solbevio.code.db.RoleDataWeekDBUtil;
import com.solbevio.code.util.DataLogic;
import com.solbevio.code.util.PrefsUtil;
import com.solbevio.code.util.StandardUtil;
import com.solbevio.mode.RoleInfo;
import com.solbevio.mode.WeightEntity;
import com.solbevio.testing.AppState;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class DataEngineTest {
    private Context context;
    private DataEngine engine;

    @Before
    public void setUp() {
        AppState.reset();
        context = RuntimeEnvironment.getApplication();
        engine = DataEngine.getInstance(context);
    }

    static RoleInfo role(int id, String sex) {
        RoleInfo role = new RoleInfo();
        role.setId(id);
        role.setNickname("r" + id);
        role.setSex(sex);
        role.setHeight(175);
        role.setBirthday("1990-01-01");
        return role;
    }

    private WeightEntity weighing(RoleInfo role, float kg, float impedance, String time) {
        WeightEntity entity = new WeightEntity();
        entity.setWeight(kg);
        entity.setR1(impedance);
        entity.setWeight_time(time);
        // With an impedance of 0 this fill leaves body fat at 0 or below, which the weight-only
        // test relies on.
        StandardUtil.getInstance(context).fillFatWithImpedance(entity, role, context);
        return entity;
    }

    private static List<Object> column(List<Map<String, Object>> rows, String key) {
        List<Object> values = new ArrayList<>();
        for (Map<String, Object> row : rows) {
            values.add(row.get(key));
        }
        return values;
    }

    @Test
    public void reportRowsOfAWeighingWithBodyFatCarryLevelsAndTheOptionalIndices() {
        RoleInfo role = role(1, "男");
        WeightEntity entity = weighing(role, 72f, 500f, "2026-12-14 08:00:00");
        // The remark "2:72" is what produces the heart-rate row, whose value is "72".
        entity.setRn8("2:72");
        assertTrue(entity.getAxunge() > 0);

        ArrayList<Map<String, Object>> rows = engine.onRoleDateItem(entity, role);
        assertEquals(Arrays.asList(context.getString(R.string.weight), context.getString(R.string.detailBmi),
                context.getString(R.string.trendFatRateRecord)), column(rows, "name").subList(0, 3));
        // Eight rows that carry a level, plus the heart-rate row, make 9.
        assertEquals(9, rows.size());
        assertEquals(context.getString(R.string.reportHR), rows.get(8).get("name"));
        assertEquals("72", rows.get(8).get("value"));
        for (Map<String, Object> row : rows.subList(0, 8)) {
            assertNotNull(row.get("name") + " has a level", row.get("standardName"));
            assertNotEquals(0, row.get("standardImage"));
        }
        engine.setWeightUnit(PrefsUtil.INCH);
        Map<String, Object> muscle = engine.onRoleDateItem(entity, role).get(3);
        assertEquals(context.getString(R.string.unitLb), muscle.get("unit"));
        // Muscle is a percent of the weight and is shown in pounds here: 72 kg at 40 % is 28.8 kg,
        // or about 63.5 lb.
        assertEquals(72f * entity.getDbMuscle() / 100 / 0.45359237f, (Float) muscle.get("value"), 0.06f);
        // Switching back to METRIC keeps the later rows of this test in kilograms.
        engine.setWeightUnit(PrefsUtil.METRIC);

        for (int i = 0; i < 4; i++) {
            // Turning on the four optional indices "0" to "3" adds four rows, and each of them
            // also carries a level.
            engine.setIndex(String.valueOf(i), 1);
        }
        rows = engine.onRoleDateItem(entity, role);
        assertEquals(13, rows.size());
        assertEquals(Arrays.asList(context.getString(R.string.detailProtein), context.getString(R.string.detailCorpulent),
                context.getString(R.string.reportBodyAge), context.getString(R.string.detailThinWeight)),
                column(rows, "name").subList(8, 12));
        for (Map<String, Object> row : rows.subList(8, 12)) {
            assertNotNull(row.get("name") + " has a level", row.get("standardName"));
        }
    }

    @Test
    public void aWeightOnlyWeighingGivesWeightAndBmiAndNoDataForAMissingValue() {
        RoleInfo role = role(1, "女");
        WeightEntity entity = weighing(role, 60f, 0f, "2026-12-14 08:00:00");
        assertTrue(entity.getAxunge() <= 0);

        ArrayList<Map<String, Object>> rows = engine.onRoleDateItem(entity, role);
        // With no body fat, only the weight and BMI rows are built.
        assertEquals(Arrays.asList(context.getString(R.string.weight), context.getString(R.string.detailBmi)),
                column(rows, "name"));
        assertEquals(context.getString(R.string.reportStandard), rows.get(1).get("standardName"));

        entity.setBmi(0);
        // A BMI of 0 counts as missing, so the row shows the no-data text instead of a number.
        assertEquals(context.getString(R.string.reportNoData), engine.onRoleDateItem(entity, role).get(1).get("value"));
    }

    @Test
    public void dayAndWeekRowsAreRebuiltFromTheStoredWeighings() {
        RoleInfo role = role(5, "男");
        engine.storeRole(role);
        engine.setRole(role);
        DataLogic logic = DataLogic.init(context);
        // Two weighings fall on 12-14 (70 and 72 kg) and one on 12-07 (75 kg); each is stored and
        // then passed to updateRoleData so its day and week rows are rebuilt.
        for (WeightEntity entity : Arrays.asList(weighing(role, 70f, 0f, "2026-12-14 08:00:00"),
                weighing(role, 72f, 0f, "2026-12-14 20:00:00"), weighing(role, 75f, 0f, "2026-12-07 08:00:00"))) {
            engine.storeRoleData(entity);
            logic.updateRoleData(entity);
        }

        List<WeightEntity> days = logic.getTrendWeightData();
        assertEquals(Arrays.asList("2026-12-07", "2026-12-14"), Arrays.asList(days.get(0).getWeight_time(), days.get(1).getWeight_time()));
        assertEquals(75f, days.get(0).getWeight(), 0.01f);
        // The 12-14 day row holds the mean of that day's weighings, (70 + 72) / 2 = 71.
        assertEquals(71f, days.get(1).getWeight(), 0.01f);
        List<WeightEntity> weeks = RoleDataWeekDBUtil.getInstance(context).findRoleDataWeekBetweenTime(5, "2026-12-01", "2026-12-31");
        assertEquals(2, weeks.size());
        // The two dates fall in different weeks, so there are two week rows, and the later one
        // also holds 71.
        assertEquals(71f, weeks.get(1).getWeight(), 0.01f);

        // Once the weighings of a day are gone, its day row goes with the rebuild.
        RoleDataDBUtil.getInstance(context).removeRoleDataByRoleId(5);
        // Only the day of the given weighing is rebuilt: 12-14 loses its row, while the 12-07 row
        // stays.
        engine.parseDeleteRoleData(weighing(role, 70f, 0f, "2026-12-14 08:00:00"));
        assertNull(RoleDataDayDBUtil.getInstance(context).findRoleDataDay("2026-12-14", 5));
        assertEquals(1, logic.getTrendWeightData().size());
    }

    @Test
    public void rolesAreMatchedByTheirLastWeight() {
        RoleInfo light = role(1, "女");
        RoleInfo heavy = role(2, "男");
        RoleInfo fresh = role(3, "男");
        for (RoleInfo role : Arrays.asList(light, heavy, fresh)) {
            engine.storeRole(role);
        }
        engine.storeRoleData(weighing(light, 60f, 0f, "2026-12-14 08:00:00"));
        engine.storeRoleData(weighing(heavy, 70f, 0f, "2026-12-14 08:00:00"));

        // 63 lies 3 from the light role's 60 and 7 from the heavy role's 70, and only the light
        // role is returned.
        assertEquals(Arrays.asList(1), ids(engine.matchRole(63f)));
        // No stored weight is near 100, and every role comes back, including the one never
        // weighed.
        assertEquals(Arrays.asList(1, 2, 3), ids(engine.matchRole(100f)));
        assertEquals(2, engine.matchPreciseRole(68f).getId());
        // 68 lies 2 from 70, which picks role 2, while 65.5 lies 5.5 and 4.5 from the two weights,
        // so no role is found.
        assertNull(engine.matchPreciseRole(65.5f));
        // Among the given ids, a difference of exactly 3 no longer matches.
        assertEquals(0, engine.matchRole(67f, new ArrayList<>(Arrays.asList(1, 2))));
        // 67.5 lies 2.5 from 70, so role 2's id comes back; when no role matches, the result is 0.
        assertEquals(2, engine.matchRole(67.5f, new ArrayList<>(Arrays.asList(1, 2))));
    }

    private static List<Integer> ids(List<RoleInfo> roles) {
        List<Integer> ids = new ArrayList<>();
        for (RoleInfo role : roles) {
            ids.add(role.getId());
        }
        return ids;
    }
}
