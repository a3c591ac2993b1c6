package com.belrevex.teamun.model.action;

/**
 * <p> Title: 服务层    </p>
 */
public interface ActionDao {
}
