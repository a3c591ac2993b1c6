/*
 * Empty interface that declares no methods, so implementing it adds no obligations.
 */
package com.belrevex.teamun.model.team;

public interface TeamDao {

}
