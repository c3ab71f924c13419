// Stand-in for the Sohu News SDK (com.sohu.news.mp.newssdk.login), which no package registry
// serves: the host's provider of third-party login keys.
package com.sohu.news.mp.newssdk.login;

public interface IloginForNewsSDK {
    ThirdLoginInfo initLoginInfo();
}
