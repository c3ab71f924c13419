// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk), which no package registry serves:
// the news receiver that the host may register; the host code calls none of its members.
package com.sohu.news.mp.newssdk;

public interface INewsObject {
}
