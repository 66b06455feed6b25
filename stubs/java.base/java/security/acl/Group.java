/*
 * Stand-in for java.security.acl.Group, which the JDK removed in version 14.
 * picketbox's SecureIdentityLoginModule still links against it, so the build
 * patches this interface into java.base (--patch-module) for the tests and the
 * README's run line. It has the members of the JDK's published API.
 */
package java.security.acl;

import java.security.Principal;
import java.util.Enumeration;

public interface Group extends Principal {

	public boolean addMember(Principal user);

	public boolean removeMember(Principal user);

	public boolean isMember(Principal member);

	public Enumeration<? extends Principal> members();

}
