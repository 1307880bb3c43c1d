/*
 * Describes one role as a mutable bean that Android can flatten into a Parcel and rebuild.
 * writeToParcel writes the fifteen fields in declaration order, and the Parcel constructor,
 * reached through CREATOR.createFromParcel, reads them back in exactly that order; the two lists
 * must stay in step because a Parcel holds values by position, not by name. Getters and setters
 * touch the fields directly with no validation.
 */
package com.solbevio.mode;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A family member (role) of an account. id 0 means no role, -1 the visitor. Sex is "男" or "女",
 * birthday "yyyy-MM-dd", height in cm and the weight goal in kg (0 = none).
 */
public class RoleInfo implements Parcelable {
    /** Intent extra under which a RoleInfo is handed between screens. */
    public static final String ROLE_KEY = "roleInfo";

    /**
     * A new RoleInfo() starts with id 0 because int fields default to zero, so it reads as having
     * no role until setId runs.
     */
    private int id;
    private int account_id;
    private String nickname;
    private int height;
    private String sex;
    private String birthday;
    private String create_time;
    private String modify_time;
    private int current_state;
    private String period_time;
    private String icon_image_path;
    private String icon_image_create_time;
    private String sync_time;
    /**
     * A goal such as 55.5 keeps its exact float value through a parcel round trip, since
     * writeFloat and readFloat carry the same 32-bit value.
     */
    private float weight_goal;
    private int isSkip;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getAccount_id() {
        return account_id;
    }

    public void setAccount_id(int account_id) {
        this.account_id = account_id;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public int getHeight() {
        return height;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getCreate_time() {
        return create_time;
    }

    public void setCreate_time(String create_time) {
        this.create_time = create_time;
    }

    public String getModify_time() {
        return modify_time;
    }

    public void setModify_time(String modify_time) {
        this.modify_time = modify_time;
    }

    public int getCurrent_state() {
        return current_state;
    }

    public void setCurrent_state(int current_state) {
        this.current_state = current_state;
    }

    public String getPeriod_time() {
        return period_time;
    }

    public void setPeriod_time(String period_time) {
        this.period_time = period_time;
    }

    public String getIcon_image_path() {
        return icon_image_path;
    }

    public void setIcon_image_path(String icon_image_path) {
        this.icon_image_path = icon_image_path;
    }

    public String getIcon_image_create_time() {
        return icon_image_create_time;
    }

    public void setIcon_image_create_time(String icon_image_create_time) {
        this.icon_image_create_time = icon_image_create_time;
    }

    public String getSync_time() {
        return sync_time;
    }

    public void setSync_time(String sync_time) {
        this.sync_time = sync_time;
    }

    public float getWeight_goal() {
        return weight_goal;
    }

    public void setWeight_goal(float weight_goal) {
        this.weight_goal = weight_goal;
    }

    public int getIsSkip() {
        return isSkip;
    }

    public void setIsSkip(int isSkip) {
        this.isSkip = isSkip;
    }

    /**
     * Needed alongside the Parcel constructor, because declaring any constructor removes Java's
     * implicit no-arg one; every field starts as 0, 0f or null.
     */
    public RoleInfo() {
    }

    /**
     * Each read must match the write at the same position in both type and order: reading an int
     * where a String was written, or skipping a value, shifts every later field. String fields
     * written as null come back as null.
     */
    protected RoleInfo(Parcel in) {
        id = in.readInt();
        account_id = in.readInt();
        nickname = in.readString();
        height = in.readInt();
        sex = in.readString();
        birthday = in.readString();
        create_time = in.readString();
        modify_time = in.readString();
        current_state = in.readInt();
        period_time = in.readString();
        icon_image_path = in.readString();
        icon_image_create_time = in.readString();
        sync_time = in.readString();
        weight_goal = in.readFloat();
        isSkip = in.readInt();
    }

    /**
     * flags is ignored and every field is written each time, nulls included for the Strings. A new
     * field needs a write here and a matching read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeInt(account_id);
        dest.writeString(nickname);
        dest.writeInt(height);
        dest.writeString(sex);
        dest.writeString(birthday);
        dest.writeString(create_time);
        dest.writeString(modify_time);
        dest.writeInt(current_state);
        dest.writeString(period_time);
        dest.writeString(icon_image_path);
        dest.writeString(icon_image_create_time);
        dest.writeString(sync_time);
        dest.writeFloat(weight_goal);
        dest.writeInt(isSkip);
    }

    /**
     * Returns 0 because no field holds a file descriptor.
     */
    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android looks up this public static field by name when it rebuilds a RoleInfo from a Parcel,
     * for example when one arrives as an Intent extra under ROLE_KEY.
     */
    public static final Creator<RoleInfo> CREATOR = new Creator<RoleInfo>() {
        @Override
        public RoleInfo createFromParcel(Parcel in) {
            return new RoleInfo(in);
        }

        @Override
        public RoleInfo[] newArray(int size) {
            // Returns an array of nulls of the requested size, which Android fills when it
            // unparcels an array of roles.
            return new RoleInfo[size];
        }
    };
}
