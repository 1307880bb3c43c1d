/*
 * Holds one account's fields as a plain mutable bean: each private field has a getter and a setter
 * that read or write it directly, with no checks, conversion or defaults beyond Java's zero for
 * ints and null for Strings.
 */
package com.solbevio.mode;

/**
 * The logged-in account; id 0 means logged out.
 */
public class AccountInfo {
    /**
     * An int field starts at 0, so a freshly built AccountInfo reads as logged out until setId
     * stores a real id; any code that tests for a logged-in account depends on that default.
     */
    private int id;
    private int company_id;
    private String email;
    private String password;
    private String qq;
    private String sina_blog;
    private String phone;
    private int grade_id;
    private int days;
    private String last_login;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getCompany_id() {
        return company_id;
    }

    public void setCompany_id(int company_id) {
        this.company_id = company_id;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getPassword() {
        return password;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getQq() {
        return qq;
    }

    public void setQq(String qq) {
        this.qq = qq;
    }

    public String getSina_blog() {
        return sina_blog;
    }

    public void setSina_blog(String sina_blog) {
        this.sina_blog = sina_blog;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getGrade_id() {
        return grade_id;
    }

    public void setGrade_id(int grade_id) {
        this.grade_id = grade_id;
    }

    public int getDays() {
        return days;
    }

    public void setDays(int days) {
        this.days = days;
    }

    public String getLast_login() {
        return last_login;
    }

    public void setLast_login(String last_login) {
        this.last_login = last_login;
    }
}
