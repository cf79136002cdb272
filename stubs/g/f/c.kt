// Stand-in for the obfuscated name g.f.c: the action bar.
package g.f

typealias c = androidx.appcompat.app.ActionBar
