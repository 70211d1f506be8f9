/* Stand-in for CICS Explorer's API (com.ibm.cics.sm.comm): a connection that knows its definition repositories. */
package com.ibm.cics.sm.comm;

import com.ibm.cics.model.IRepository;

import java.util.List;

public interface ISystemManagerConnection2 {

	List<IRepository> getRepositories();
}
