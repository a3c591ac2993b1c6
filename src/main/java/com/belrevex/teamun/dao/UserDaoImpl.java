package com.belrevex.teamun.dao;

import android.database.sqlite.SQLiteDatabase;

import com.belrevex.teamun.model.user.User;
import com.belrevex.teamun.model.user.UserDao;

import java.util.List;

/**
 * Implements UserDao around the database handle from DaoManager. Each method returns a fixed
 * value: false for the boolean operations, null for the user and list lookups, and 0 for the count
 * and the default id. The void methods have empty bodies, so no method reads or writes the
 * database.
 */
public class UserDaoImpl implements UserDao {

    private SQLiteDatabase db;

    public UserDaoImpl(SQLiteDatabase db) {
        this.db = db;
    }

    @Override
    public boolean saveOrUpdate(User user) {
        // Returns false whatever user is passed, so callers see every save as not done.
        return false;
    }

    @Override
    public boolean updateNicknameAvatar(int userId, String nickname,
            String headImageUrl) {
        return false;
    }

    @Override
    public boolean updateNickname(int userId, String nickname) {
        return false;
    }

    @Override
    public boolean updateSignature(int userId, String signature) {
        return false;
    }

    @Override
    public User getUser(int userId) {
        // Callers must handle null here, since no user is ever returned.
        return null;
    }

    @Override
    public boolean updateMeasureData(int userId, int sex, long birthday,
            int weight, int height, int goal, String signature) {
        return false;
    }

    @Override
    public boolean updateSubUserInfo(int subUserId, String remarkName,
            int sex, long birthday, float height) {
        return false;
    }

    @Override
    public boolean updateDesiredWeight(int subUserId, float desiredWeight) {
        return false;
    }

    @Override
    public boolean updateSubUserAvatar(int subUserId, String avatarPath,
            int isModify) {
        return false;
    }

    @Override
    public boolean updateSubUserModify(int subUserId, int value, int newSubUserId, String subUsrAvatar) {
        return false;
    }

    @Override
    public boolean deleteSubUser(int subUserId) {
        return false;
    }

    @Override
    public boolean updateLocalAvatar(int subUserId, String newLocalAvatar) {
        return false;
    }

    @Override
    public boolean updateIsLocalAvatarModify(int subUserId,
            int newIsLocalAvatarModify) {
        return false;
    }

    @Override
    public int getSubUserCount(int userId) {
        // Always 0, whatever the userId.
        return 0;
    }

    @Override
    public void updateTelephone(String telephone, int userId) {
        
    }

    @Override
    public void setDefaultUserId(int userId) {
        
    }

    @Override
    public int getDefaultUserId() {
        // Returns 0 whether or not setDefaultUserId was called, since that method stores nothing.
        return 0;
    }

    @Override
    public User getUserById(String userId) {
        return null;
    }

    @Override
    public void saveUserList(List<User> userList) {
    }

    @Override
    public List<User> getUserList() {
        // Returns null rather than an empty list, so callers must check for null before iterating.
        return null;
    }
}
