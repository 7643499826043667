package com.branoro.web;

// Course services for the web process; no call is made through it yet.
interface ICourse {
}
