package com.solbebex.model;

/**
 * One app statistic entry, as written and read by ConvertUtils.
 */
public class StatisticApp {
    private String idUser;
    private String packageName;
    private String phone;
    private int idStatistic;
    private int score;
    private String email;
    private String session;

    public String getIdUser() {
        return idUser;
    }

    public void setIdUser(String idUser) {
        this.idUser = idUser;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getPhone() {
        return phone;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public int getIdStatistic() {
        return idStatistic;
    }

    public void setIdStatistic(int idStatistic) {
        this.idStatistic = idStatistic;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public String getEmail() {
        return email;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public String getSession() {
        return session;
    }

    public void setSession(String session) {
        this.session = session;
    }
}
