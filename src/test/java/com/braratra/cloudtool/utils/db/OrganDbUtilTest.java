/*
 * Writes the nine nodes from Cloud.loadTree to the organ table through OrganDbUtil. It reads them
 * back with a car's parent, device and second SIM fields intact. It then deletes all rows and
 * writes the first two again, showing that a write after the delete starts from an empty table.
 */
package com.braratra.cloudtool.utils.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.braratra.cloudtool.bean.OrganizationEntity;
import com.braratra.cloudtool.testing.Cloud;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** The organ table through greenDAO: the tree written as QueryOrgan writes it, read back as MainActivity reads it. */
@RunWith(RobolectricTestRunner.class)
public class OrganDbUtilTest {

    @Test
    public void treeRoundTripAndReplace() throws Exception {
        // The fixture is opened and closed at once; no request is made here.
        new Cloud(Cloud.OK).asTester().close();
        List<OrganizationEntity> tree = Cloud.loadTree();
        OrganDbUtil db = OrganDbUtil.getInstance();

        assertTrue(db.addALLOrganization(tree));
        assertEquals(9, db.count());
        List<OrganizationEntity> read = db.FindALLOrganization();
        assertEquals(9, read.size());
        OrganizationEntity car = read.get(4);
        assertEquals("C1", car.getId());
        assertEquals("L1", car.getParentId());
        assertEquals("EQ1", car.getEqmtCd());
        assertEquals("13900000001", car.getSimCardno2());

        assertTrue(db.delALLOrganization());
        assertEquals(0, db.count());
        // The count of 2 holds only the rows written after delALLOrganization emptied the table.
        assertTrue(db.addALLOrganization(tree.subList(0, 2)));
        assertEquals(2, db.count());
    }
}
