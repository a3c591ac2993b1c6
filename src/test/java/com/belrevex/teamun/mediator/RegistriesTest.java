/*
 * Checks the three name-keyed registries. Each known name gives one cached object that later
 * lookups return again, and an unknown name gives null. MediatorManager is the only one that is a
 * process-wide singleton, which clear() discards. RestManager and DaoManager are built as plain
 * instances, each with its own cache.
 */
package com.belrevex.teamun.mediator;

import android.content.Context;

import com.belrevex.teamun.dao.ActionDaoImpl;
import com.belrevex.teamun.dao.DaoManager;
import com.belrevex.teamun.dao.TeamDaoImpl;
import com.belrevex.teamun.dao.UserDaoImpl;
import com.belrevex.teamun.rest.ActionRestImpl;
import com.belrevex.teamun.rest.RestManager;
import com.belrevex.teamun.rest.TeamRestImpl;
import com.belrevex.teamun.rest.UserRestImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

/** MediatorManager, RestManager and DaoManager: one object per known name, null for others. */
@RunWith(RobolectricTestRunner.class)
public class RegistriesTest {

	@Test
	public void registriesHandOutOneObjectPerName() {
		Context context = RuntimeEnvironment.getApplication();
		// Drops any instance a previous test left behind, so the sameness checks below start from
		// a fresh singleton.
		MediatorManager.clear();
		MediatorManager mediators = MediatorManager.getInstance(context);
		assertSame(mediators, MediatorManager.getInstance(context));
		// The no-argument getInstance hands back the instance that was just built with a context.
		assertSame(mediators, MediatorManager.getInstance());
		Object team = mediators.get(MediatorManager.TEAM_MEDIATOR);
		assertTrue(team instanceof TeamMediator);
		assertSame(team, mediators.get(MediatorManager.TEAM_MEDIATOR));
		assertTrue(mediators.get(MediatorManager.USER_MEDIATOR) instanceof UserMediator);
		assertTrue(mediators.get(MediatorManager.ACTION_MEDIATOR) instanceof ActionMediator);
		// A declared name can still have no object behind it. The lookup then returns null instead
		// of throwing.
		assertNull(mediators.get(MediatorManager.SYNC_MEDIATOR));
		try {
			// A null name is rejected with IllegalArgumentException, unlike an unknown name.
			mediators.get(null);
			fail("null name accepted");
		} catch (IllegalArgumentException e) {
			// expected
		}
		MediatorManager.clear();
		// After clear, the next getInstance builds a new manager instead of returning the old one.
		assertNotSame(mediators, MediatorManager.getInstance(context));

		// Not a singleton, so the caching checked below holds per RestManager instance.
		RestManager rests = new RestManager();
		Object teamRest = rests.get(RestManager.TEAM_REST);
		assertTrue(teamRest instanceof TeamRestImpl);
		assertSame(teamRest, rests.get(RestManager.TEAM_REST));
		assertTrue(rests.get(RestManager.USER_REST) instanceof UserRestImpl);
		assertTrue(rests.get(RestManager.ACTION_REST) instanceof ActionRestImpl);
		assertNull(rests.get(RestManager.SYNC_REST));
		// A name outside the known set returns null instead of throwing.
		assertNull(rests.get("OtherRest"));

		// The DAO registry needs a context, unlike the REST registry.
		DaoManager daos = new DaoManager(context);
		Object teamDao = daos.get(DaoManager.TEAM_DAO);
		assertTrue(teamDao instanceof TeamDaoImpl);
		assertSame(teamDao, daos.get(DaoManager.TEAM_DAO));
		assertTrue(daos.get(DaoManager.USER_DAO) instanceof UserDaoImpl);
		assertTrue(daos.get(DaoManager.ACTION_DAO) instanceof ActionDaoImpl);
		assertNull(daos.get("OtherDao"));
	}
}
