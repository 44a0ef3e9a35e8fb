/*
 * Loads the tree from Cloud.loadTree into OrganizationManage's singleton and checks each lookup by
 * the ids it returns, in the order the tree gives them. It then shows that choosing the second top
 * organ through CacheManage leaves no default car or line. Finally it shows that clean empties the
 * tree.
 */
package com.braratra.cloudtool.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.testing.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/** The organ tree lookups the pickers, search and dashboard use. */
@RunWith(RobolectricTestRunner.class)
public class OrganizationManageTest {

    /**
     * Comparing ids states both content and order without relying on OrganizationEntity's equals.
     */
    private static List<String> ids(List<OrganizationEntity> list) {
        List<String> ids = new ArrayList<>();
        for (OrganizationEntity entity : list) {
            ids.add(entity.getId());
        }
        return ids;
    }

    @Test
    public void treeLookups() throws Exception {
        // The fixture is opened and closed before the tree is loaded; this test makes no request.
        Cloud cloud = new Cloud(Cloud.OK).asTester();
        cloud.close();
        Cloud.loadTree();
        OrganizationManage tree = OrganizationManage.getInstance();

        // The whole-tree list includes the child organ A1 after the two top organs.
        assertEquals(List.of("A", "B", "A1"), ids(tree.getAllOrgan()));
        assertEquals(List.of("A", "B"), ids(tree.getFirstOrganList()));
        assertEquals(List.of("A1"), ids(tree.getOrgansByOrgan(tree.getTopOrgan())));
        assertEquals(List.of("L1"), ids(tree.getLinesByOrgan(tree.getAllOrgan().get(2))));
        assertEquals(List.of("C1", "C2", "C3"), ids(tree.getCarsByOrgan(tree.getAllLines().get(0))));
        assertEquals(List.of("D1"), ids(tree.getDriversByOrgan(tree.getAllOrgan().get(2))));
        assertEquals("Bus103", tree.getCarById("C3").getName());
        // A line's id gives null, so getCarById finds cars only.
        assertNull(tree.getCarById("L1"));
        assertEquals("L1", tree.getParentOrg(tree.getCarById("C1")).getId());

        OrganizationEntity sim = tree.getAllCarSim().get(0);
        assertEquals("13900000001", sim.getSimCardno());
        assertEquals("设备2", sim.getEqmtType());
        assertEquals(List.of("C1"), ids(tree.getAllCarModel()));

        // C1 is the default car until the saved organ becomes B, under which no default car or
        // line is found.
        assertEquals("C1", tree.getDefaultCar().getId());
        CacheManage.getInstance().saveOrgan(tree.getFirstOrganList().get(1));
        assertNull(tree.getDefaultCar());
        assertNull(tree.getDefaultLine());

        tree.clean();
        assertEquals(0, tree.getAll().size());
        assertNull(tree.getTopOrgan());
    }
}
