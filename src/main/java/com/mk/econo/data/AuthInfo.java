/*
 * Carries one response's user_gubun, start and expire dates and status as strings, on top of the
 * result and save time from BaseResponseData. The @NonNull marks are not enforced: a new instance
 * holds null in all four fields until the setters run.
 */
package com.mk.econo.data;

import androidx.annotation.NonNull;

public class AuthInfo
        extends BaseResponseData {

    private String user_gubun;

    @NonNull
    private String start_date;

    @NonNull
    private String expire_date;

    @NonNull
    private String status;

    public AuthInfo() {

    }

    @NonNull
    public String getExpire_date() {
        return expire_date;
    }

    @NonNull
    public String getStart_date() {
        return start_date;
    }

    @NonNull
    public String getStatus() {
        return status;
    }

    public String getUser_gubun() {
        return user_gubun;
    }

    public void setExpire_date(@NonNull String expire_date) {
        this.expire_date = expire_date;
    }

    public void setStart_date(@NonNull String start_date) {
        this.start_date = start_date;
    }

    public void setStatus(@NonNull String status) {
        this.status = status;
    }

    public void setUser_gubun(String user_gubun) {
        this.user_gubun = user_gubun;
    }

    @NonNull
    @Override
    public String toString() {
        // Prints all four fields in quotes; unset fields appear as 'null'.
        return "AuthInfo{"
                + "user_gubun='" + user_gubun + '\''
                + ", start_date='" + start_date + '\''
                + ", expire_date='" + expire_date + '\''
                + ", status='" + status + '\''
                + '}';
    }
}
