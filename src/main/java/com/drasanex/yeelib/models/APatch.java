/*
 * Holds the fields of one patch record, with a getter and a setter for each field and a toString
 * that lists them all. Setters store values as given, with no range, format or null checks. Any
 * validation of percent, checksum or times therefore falls to callers. The fields keep snake_case
 * names while the accessors use camelCase.
 */
package com.drasanex.yeelib.models;

public class APatch {
    private int id;  // 补丁 ID
    /**
     * Kept as an int rather than a boolean. isCurrent returns the raw value, so callers decide
     * which numbers mean current.
     */
    private int is_current;// 是否是当前生效版本
    private int os;
    /**
     * Stored unchecked; nothing here keeps it within 0 to 100.
     */
    private int percent;
    /**
     * Both times are ints in a unit this class does not fix, so neither can exceed
     * Integer.MAX_VALUE.
     */
    private int created_time;  // 创建时间
    private int update_time;  // 更新时间
    private int success_num;
    private String hot_version_code;
    private String base_version;  // 基线版本号
    private String md5_checksum;  // MD5 校验和
    private String patch_file;
    private String note;
    private int base_version_id;  // 基线版本ID

    public String getBaseVersion() {
        return base_version;
    }

    public int getBaseVersionId() {
        return base_version_id;
    }

    public int getCreatedTime() {
        return created_time;
    }

    public String getHotVersionCode() {
        return hot_version_code;
    }

    public int getId() {
        return id;
    }

    public String getMd5Checksum() {
        return md5_checksum;
    }

    public String getNote() {
        return note;
    }

    public int getOs() {
        return os;
    }

    public String getPatchFile() {
        return patch_file;
    }

    public int getPercent() {
        return percent;
    }

    public int getSuccessNum() {
        return success_num;
    }

    public int getUpdateTime() {
        return update_time;
    }

    public int isCurrent() {
        return is_current;
    }

    public void setBaseVersion(String base_version) {
        this.base_version = base_version;
    }

    public void setBaseVersionId(int base_version_id) {
        this.base_version_id = base_version_id;
    }

    public void setCreatedTime(int created_time) {
        this.created_time = created_time;
    }

    public void setHotVersionCode(String hot_version_code) {
        this.hot_version_code = hot_version_code;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setIsCurrent(int is_current) {
        this.is_current = is_current;
    }

    public void setMd5Checksum(String md5_checksum) {
        this.md5_checksum = md5_checksum;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public void setOs(int os) {
        this.os = os;
    }

    public void setPatchFile(String patch_file) {
        this.patch_file = patch_file;
    }

    public void setPercent(int percent) {
        this.percent = percent;
    }

    public void setSuccessNum(int success_num) {
        this.success_num = success_num;
    }

    public void setUpdateTime(int update_time) {
        this.update_time = update_time;
    }

    @Override
    public String toString() {
        // String fields are wrapped in single quotes, and a null one prints as the word null
        // inside them, so toString never fails on unset fields. For example, a patch with no note
        // ends with note='null'.
        return "APatch{" +
                "id=" + id +
                ", is_current=" + is_current +
                ", os=" + os +
                ", percent=" + percent +
                ", created_time=" + created_time +
                ", update_time=" + update_time +
                ", success_num=" + success_num +
                ", hot_version_code='" + hot_version_code + '\'' +
                ", base_version='" + base_version + '\'' +
                ", md5_checksum='" + md5_checksum + '\'' +
                ", patch_file='" + patch_file + '\'' +
                ", note='" + note + '\'' +
                ", base_version_id=" + base_version_id +
                '}';
    }
}
