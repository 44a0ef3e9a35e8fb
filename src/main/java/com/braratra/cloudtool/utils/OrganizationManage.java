/*
 * Holds the organization tree in memory as a single process-wide instance. init sorts a flat
 * entity list into organ, line, car and driver lists plus an id index, and the queries either
 * follow parentId links through that index or filter the lists. The getters return the internal
 * lists themselves, so changes made by callers change the shared tree. Default line, car and
 * driver depend on the organ chosen in CacheManage; only the line is cached, so after that choice
 * changes, clearDefaultLine or init is needed before the line follows it.
 */
package com.braratra.cloudtool.utils;

import com.braratra.cloudtool.bean.OrganizationEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 内存中的组织机构树。节点按type区分：含"COM"的为机构，LINE线路，CAR车辆，DRIVER驾驶员；
 * 父子关系由parentId指向父节点id。
 */
public class OrganizationManage {
    private static OrganizationManage instance;

    private List<OrganizationEntity> all = new ArrayList<>();
    private List<OrganizationEntity> organs = new ArrayList<>();
    private List<OrganizationEntity> lines = new ArrayList<>();
    private List<OrganizationEntity> cars = new ArrayList<>();
    private List<OrganizationEntity> drivers = new ArrayList<>();
    private Map<String, OrganizationEntity> byId = new HashMap<>();
    private OrganizationEntity defaultLine;

    public static OrganizationManage getInstance() {
        // Double-checked locking: the lock is taken only while no instance exists yet.
        if (instance == null) {
            synchronized (OrganizationManage.class) {
                if (instance == null) {
                    instance = new OrganizationManage();
                }
            }
        }
        return instance;
    }

    public void init(List<OrganizationEntity> list) {
        // New collections are built locally and assigned at the end, so lists handed out earlier
        // keep their old contents.
        List<OrganizationEntity> all = new ArrayList<>();
        List<OrganizationEntity> organs = new ArrayList<>();
        List<OrganizationEntity> lines = new ArrayList<>();
        List<OrganizationEntity> cars = new ArrayList<>();
        List<OrganizationEntity> drivers = new ArrayList<>();
        Map<String, OrganizationEntity> byId = new HashMap<>();
        if (list != null) {
            for (OrganizationEntity entity : list) {
                all.add(entity);
                // When ids repeat, the first entity stays in the index, while every duplicate
                // still goes into all and into its type list.
                if (entity.getId() != null && !byId.containsKey(entity.getId())) {
                    byId.put(entity.getId(), entity);
                }
                // The organ test runs first and is a case-sensitive substring match, so "SUBCOM"
                // is an organ and "com" is not. LINE, CAR and DRIVER are compared ignoring case,
                // and any other type lands only in all and the index.
                if (isOrgan(entity)) {
                    organs.add(entity);
                } else if ("LINE".equalsIgnoreCase(entity.getType())) {
                    lines.add(entity);
                } else if ("CAR".equalsIgnoreCase(entity.getType())) {
                    cars.add(entity);
                } else if ("DRIVER".equalsIgnoreCase(entity.getType())) {
                    drivers.add(entity);
                }
            }
        }
        this.all = all;
        this.organs = organs;
        this.lines = lines;
        this.cars = cars;
        this.drivers = drivers;
        this.byId = byId;
        // Reset so the next getDefaultLine is chosen from the new data.
        this.defaultLine = null;
    }

    public void clean() {
        // Leaves every list and the index empty.
        init(null);
    }

    public void clearDefaultLine() {
        defaultLine = null;
    }

    private static boolean isOrgan(OrganizationEntity entity) {
        return entity.getType() != null && entity.getType().contains("COM");
    }

    private static boolean isChild(OrganizationEntity child, OrganizationEntity parent) {
        // A null parent, or a parent with a null id, never matches, so nothing counts as its
        // child.
        return parent != null && parent.getId() != null && parent.getId().equals(child.getParentId());
    }

    private static List<OrganizationEntity> childrenOf(List<OrganizationEntity> list, OrganizationEntity parent) {
        // Returns direct children only, in list order; deeper descendants are not included.
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity entity : list) {
            if (isChild(entity, parent)) {
                result.add(entity);
            }
        }
        return result;
    }

    public List<OrganizationEntity> getAll() {
        return all;
    }

    public List<OrganizationEntity> getAllOrgan() {
        return organs;
    }

    public List<OrganizationEntity> getAllLines() {
        return lines;
    }

    public List<OrganizationEntity> getCarsList() {
        return cars;
    }

    public List<OrganizationEntity> getAllDriver() {
        return drivers;
    }

    /**
     * 顶层机构：父节点不在树中的机构
     */
    public List<OrganizationEntity> getFirstOrganList() {
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity organ : organs) {
            // byId holds every node type, so an organ whose parent is a line or a car is not
            // top-level; an organ with a null parentId always is.
            if (organ.getParentId() == null || !byId.containsKey(organ.getParentId())) {
                result.add(organ);
            }
        }
        return result;
    }

    public OrganizationEntity getTopOrgan() {
        List<OrganizationEntity> first = getFirstOrganList();
        // The first top-level organ in init order, or null when there is none.
        return first.isEmpty() ? null : first.get(0);
    }

    public OrganizationEntity getCarById(String id) {
        // Searches cars only, so an id that belongs to another node type returns null; a null id
        // never matches.
        for (OrganizationEntity car : cars) {
            if (car.getId() != null && car.getId().equals(id)) {
                return car;
            }
        }
        return null;
    }

    public OrganizationEntity getParentOrg(OrganizationEntity entity) {
        if (entity == null || entity.getParentId() == null) {
            return null;
        }
        // The parent may be any node type, since byId indexes all of them.
        return byId.get(entity.getParentId());
    }

    /**
     * 驾驶员的上级只在机构中查找
     */
    public OrganizationEntity getDriverParentOrg(OrganizationEntity entity) {
        if (entity == null || entity.getParentId() == null) {
            return null;
        }
        for (OrganizationEntity organ : organs) {
            // When several organs share the id, the first in init order is returned.
            if (entity.getParentId().equals(organ.getId())) {
                return organ;
            }
        }
        return null;
    }

    public List<OrganizationEntity> getOrgansByOrgan(OrganizationEntity entity) {
        return childrenOf(organs, entity);
    }

    public List<OrganizationEntity> getLinesByOrgan(OrganizationEntity entity) {
        return childrenOf(lines, entity);
    }

    public List<OrganizationEntity> getCarsByOrgan(OrganizationEntity entity) {
        return childrenOf(cars, entity);
    }

    public List<OrganizationEntity> getDriversByOrgan(OrganizationEntity entity) {
        return childrenOf(drivers, entity);
    }

    /**
     * 在list中按id查找，跳过"全部"项；找不到返回-1
     */
    public int indexOf(List<OrganizationEntity> list, OrganizationEntity entity) {
        if (entity == null || entity.getId() == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            OrganizationEntity item = list.get(i);
            // For example, in the list [全部 item with id 5, line with id 5], indexOf returns 1 and
            // indexOfAll returns 0.
            if (!item.isAll() && entity.getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 在list中按id查找"全部"项；找不到返回-1
     */
    public int indexOfAll(List<OrganizationEntity> list, OrganizationEntity entity) {
        if (entity == null || entity.getId() == null) {
            return -1;
        }
        for (int i = 0; i < list.size(); i++) {
            OrganizationEntity item = list.get(i);
            if (item.isAll() && entity.getId().equals(item.getId())) {
                return i;
            }
        }
        return -1;
    }

    /**
     * 车辆型号、设备ID、SIM卡号、IMEI的搜索列表：每个非空值一项，值放在carModel/eqmtId/simCardno/imei中，
     * eqmtType为其序号（设备1、设备2…）
     */
    public List<OrganizationEntity> getAllCarModel() {
        // Unlike the three methods below, this adds the cars themselves rather than copies, one
        // entry per car with a non-empty model, and leaves eqmtType unchanged.
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity car : cars) {
            if (car.getCarModel() != null && !car.getCarModel().isEmpty()) {
                result.add(car);
            }
        }
        return result;
    }

    public List<OrganizationEntity> getAllCarDeviceId() {
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity car : cars) {
            String[] values = {car.getEqmtId1(), car.getEqmtId2(), car.getEqmtId3()};
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && !values[i].isEmpty()) {
                    // The slot number follows position, not count: eqmtId1 "A", an empty eqmtId2
                    // and eqmtId3 "C" give two items typed 设备1 and 设备3.
                    OrganizationEntity item = copy(car, i);
                    item.setEqmtId(values[i]);
                    result.add(item);
                }
            }
        }
        return result;
    }

    public List<OrganizationEntity> getAllCarSim() {
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity car : cars) {
            String[] values = {car.getSimCardno1(), car.getSimCardno2(), car.getSimCardno3(), car.getSimCardno4()};
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && !values[i].isEmpty()) {
                    OrganizationEntity item = copy(car, i);
                    item.setSimCardno(values[i]);
                    result.add(item);
                }
            }
        }
        return result;
    }

    public List<OrganizationEntity> getAllCarImei() {
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity car : cars) {
            String[] values = {car.getImei1(), car.getImei2(), car.getImei3(), car.getImei4()};
            for (int i = 0; i < values.length; i++) {
                if (values[i] != null && !values[i].isEmpty()) {
                    OrganizationEntity item = copy(car, i);
                    item.setImei(values[i]);
                    result.add(item);
                }
            }
        }
        return result;
    }

    private static OrganizationEntity copy(OrganizationEntity car, int slot) {
        // Builds a separate entity, so setting eqmtId, simCardno or imei on it leaves the car in
        // the cars list unchanged; licPltNo and ctcWay are not constructor arguments and are set
        // afterwards.
        OrganizationEntity item = new OrganizationEntity(car.getDbId(), car.getId(), car.getCorpId(), car.getCd(),
                car.getName(), car.getType(), car.getTypeDetail(), car.getSno(), car.getParentId(), car.getFlOilType(),
                car.getProvince(), car.getRemark(), car.getStatus(), car.getEqmtCd(), car.getCarModel(),
                car.getEqmtId1(), car.getEqmtId2(), car.getEqmtId3(), car.getSimCardno1(), car.getSimCardno2(),
                car.getSimCardno3(), car.getSimCardno4(), car.getImei1(), car.getImei2(), car.getImei3(),
                car.getImei4(), car.getLockCarSt());
        item.setLicPltNo(car.getLicPltNo());
        item.setCtcWay(car.getCtcWay());
        item.setEqmtType("设备" + (slot + 1));
        return item;
    }

    /**
     * 所选机构（CacheManage.getOrgan）下的节点，含各级下属；没有所选机构时为全部节点
     */
    private List<OrganizationEntity> underSelectedOrgan(List<OrganizationEntity> list) {
        // The selected organ itself is never returned, only nodes below it.
        OrganizationEntity organ = CacheManage.getInstance().getOrgan();
        if (organ == null || organ.getId() == null) {
            return list;
        }
        List<OrganizationEntity> result = new ArrayList<>();
        for (OrganizationEntity entity : list) {
            OrganizationEntity parent = getParentOrg(entity);
            int depth = 0;
            // Walks up through byId: with a car under line L, L under O2 and O2 under O1,
            // selecting O1 visits L, O2, O1 and keeps the car. The all.size() bound stops the walk
            // if parentId links form a cycle.
            while (parent != null && depth++ < all.size()) {
                if (organ.getId().equals(parent.getId())) {
                    result.add(entity);
                    break;
                }
                parent = getParentOrg(parent);
            }
        }
        return result;
    }

    public OrganizationEntity getDefaultOrg() {
        // Ignores the CacheManage selection and returns the first top-level organ.
        return getTopOrgan();
    }

    public OrganizationEntity getDefaultLine() {
        // A null result is not cached, so an empty match is looked up again on every call.
        if (defaultLine == null) {
            List<OrganizationEntity> list = underSelectedOrgan(lines);
            defaultLine = list.isEmpty() ? null : list.get(0);
        }
        return defaultLine;
    }

    public OrganizationEntity getDefaultCar() {
        // Unlike the default line, this is not cached and is recomputed on every call.
        List<OrganizationEntity> list = underSelectedOrgan(cars);
        return list.isEmpty() ? null : list.get(0);
    }

    public OrganizationEntity getDefaultDriver() {
        List<OrganizationEntity> list = underSelectedOrgan(drivers);
        return list.isEmpty() ? null : list.get(0);
    }
}
