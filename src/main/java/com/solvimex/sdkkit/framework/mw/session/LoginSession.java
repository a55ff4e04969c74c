/*
 * Holds the single process-wide login and role state. login sets the four user fields and the
 * logged-in flag together under the lock, and logout clears them. The role fields are set one at a
 * time and are not touched by logout.
 */
package com.solvimex.sdkkit.framework.mw.session;

/**
 * One per process: the user that the login check verified, and the role that the game's data
 * records set.
 */
public class LoginSession {
    /**
     * Created eagerly, so getInstance needs no lock.
     */
    private static final LoginSession instance = new LoginSession();
    private boolean logined;
    private String userId;
    private String userName;
    private String authToken;
    private String openId;
    private String roleId;
    private String roleName;
    private int roleLevel;
    private String serverNo;
    private String roleServerName;

    public static LoginSession getInstance() {
        return instance;
    }

    public synchronized void login(String userId, String userName, String authToken, String openId) {
        this.userId = userId;
        this.userName = userName;
        this.authToken = authToken;
        this.openId = openId;
        // The flag is set last, after the user fields.
        logined = true;
    }

    /**
     * Role fields survive logout and keep the previous role until new data records set them.
     */
    public synchronized void logout() {
        logined = false;
        userId = null;
        userName = null;
        authToken = null;
        openId = null;
    }

    public boolean isLogined() {
        return logined;
    }

    public String getUserId() {
        return userId;
    }

    public String getUserName() {
        return userName;
    }

    public String getAuthToken() {
        return authToken;
    }

    public String getOpenId() {
        return openId;
    }

    /** The role's id. */
    public String getRoleMark() {
        return roleId;
    }

    public void setRoleId(String roleId) {
        this.roleId = roleId;
    }

    public String getRoleName() {
        return roleName;
    }

    public void setRoleName(String roleName) {
        this.roleName = roleName;
    }

    /** The role's level. */
    public int getGrade() {
        // 0 until setRoleLevel is called.
        return roleLevel;
    }

    public void setRoleLevel(int roleLevel) {
        this.roleLevel = roleLevel;
    }

    public String getServerNo() {
        return serverNo;
    }

    public void setServerNo(String serverNo) {
        this.serverNo = serverNo;
    }

    public String getRoleServerName() {
        return roleServerName;
    }

    public void setRoleServerName(String roleServerName) {
        this.roleServerName = roleServerName;
    }
}
