#!/usr/bin/env python3
"""Stand-in for the JeddaMED web service, which can't be had here.

Serves the reference lists, doctors, facilities and magazine issues as JSON, answers the app's
posts in XML (<Ok>...</Ok> or <Error><ErrorDesc>...</ErrorDesc></Error>) and serves the pictures
and PDFs under files/. It keeps its data in <state>/state.json (a copy of seed.json at first) and
changes it: registered users can log in, added doctors and facilities are listed, ratings move the
averages and the count, and every change moves the timestamp. Mail it would send (new passwords,
contact messages) goes into the "outbox" list of the state instead.

    python3 stubs/server/server.py [--port 8765] [--state DIR]
"""
import argparse
import json
import os
import re
import secrets
import shutil
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, unquote, urlparse
from xml.sax.saxutils import escape

HERE = os.path.dirname(os.path.abspath(__file__))
FILES = os.path.join(HERE, "files")
EMAIL = re.compile(r"^[^@\s]+@[^@\s]+\.[A-Za-z]{2,}$")
RATINGS = ["ReceptionRating", "AppointmentsRating", "DoctorDiagnosisRating", "DoctorDealingRating",
           "NurseDealingRating", "CleanlinessRating"]
PATH_KEYS = ["PicturePath", "IconPath", "IconPath_Arabic", "Issuepath", "IssuePath_Arabic",
             "SpecialtyIconPath", "CategoryIconPath"]
LISTS = ["Nationalities", "Countries", "Cities", "Categories", "Specialties", "Doctors",
         "MedicalFacilities", "Issues"]


class Failure(Exception):
    pass


class Service:
    def __init__(self, state_dir):
        self.path = os.path.join(state_dir, "state.json")
        if not os.path.exists(self.path):
            os.makedirs(state_dir, exist_ok=True)
            shutil.copy(os.path.join(HERE, "seed.json"), self.path)
        with open(self.path, encoding="utf-8") as f:
            self.data = json.load(f)
        self.lock = threading.Lock()

    def save(self, changed=True):
        if changed:
            self.data["LastUpdateDate"] += 1
        with open(self.path + ".new", "w", encoding="utf-8") as f:
            json.dump(self.data, f, ensure_ascii=False, indent=1)
        os.replace(self.path + ".new", self.path)

    def listing(self, name, base):
        if name == "TimeStamp":
            return {"TimeStamp": [{"ID": 1, "LastUpdateDate": self.data["LastUpdateDate"]}]}
        rows = []
        for row in self.data[name]:
            row = {k: v for k, v in row.items() if not k.startswith("_")}
            for key in PATH_KEYS:
                if row.get(key, "").startswith("files/"):
                    row[key] = base + row[key]
            rows.append(row)
        return {name: rows}

    def user(self, name, password=None):
        for user in self.data["Users"]:
            if name and name.lower() in (user["username"].lower(), user["Email"].lower()):
                if password is None or password == user["password"]:
                    return user
        return None

    def mail(self, to, subject, body):
        self.data["outbox"].append({"to": to, "subject": subject, "body": body})

    # Each post handler gives the inner XML of <Ok>, or raises Failure with the error's text.
    def Login(self, p):
        user = self.user(p.get("username"), p.get("password", ""))
        if user is None:
            raise Failure("Wrong username or password")
        return "<Desc>Welcome %s</Desc>" % escape(user["FirstName"])

    def RecoverPassword(self, p):
        user = self.user(p.get("username")) or self.user(p.get("email"))
        if user is None:
            raise Failure("No user with this username or email")
        self.mail(user["Email"], "Your password", "Your password is " + user["password"])
        self.save(changed=False)
        return "<Message>Your password was sent to %s</Message>" % escape(user["Email"])

    def AddNewUser(self, p):
        need(p, "username", "FirstName", "LastName", "Email", "Mobileno")
        valid_email(p["Email"])
        if self.user(p["username"]) or self.user(p["Email"]):
            raise Failure("This username or email is already registered")
        user = {k: p[k] for k in ("username", "FirstName", "LastName", "Email", "Mobileno")}
        user["UserID"] = str(len(self.data["Users"]) + 1)
        user["password"] = secrets.token_hex(4)
        self.data["Users"].append(user)
        self.mail(user["Email"], "Welcome to JeddaMED", "Your password is " + user["password"])
        self.save()
        return "<UserID>%s</UserID>" % user["UserID"]

    def place(self, p):
        city = next((c for c in self.data["Cities"] if c["CityID"] == p.get("CityID")), None)
        if city is None or city["CountryID"] != p.get("CountryID"):
            raise Failure("Unknown country or city")
        return city["_MapLocation"]

    def AddDoctor(self, p):
        need(p, "Name", "Name_Arabic", "Email", "Qualification", "Address", "Address_Arabic", "Tel",
             "Mobile", "Website", "NationalityID", "CountryID", "CityID", "SpecialtyID")
        valid_email(p["Email"])
        doctor = {k: p[k] for k in ("Name", "Name_Arabic", "Qualification", "Address", "Address_Arabic",
                                    "Tel", "Mobile", "Email", "Website", "NationalityID", "CityID",
                                    "CountryID", "SpecialtyID")}
        doctor.update(DoctorID=str(next_id(self.data["Doctors"], "DoctorID")), MapLocation=self.place(p),
                      SubSpecialtyID=p.get("SubSpecialtyID", "0"), PicturePath="files/doctor.png",
                      ShowRating=p.get("ShowRating", "false"), Verified=False, NoOfCustomerRates="0",
                      **{r: "0" for r in RATINGS})
        self.data["Doctors"].append(doctor)
        self.save()
        return "<Desc>Thank you, the doctor was added</Desc>"

    def AddMedicalFacility(self, p):
        need(p, "FacilityName", "FacilityName_Arabic", "Email", "FacilityShortDesc",
             "FacilityShortDesc_Arabic", "Address", "Tel", "Mobile", "CategoryID", "CountryID", "CityID",
             "Website")
        valid_email(p["Email"])
        if not any(c["CategoryID"] == p["CategoryID"] for c in self.data["Categories"]):
            raise Failure("Unknown category")
        facility = {k: p[k] for k in ("FacilityName", "FacilityName_Arabic", "FacilityShortDesc",
                                      "FacilityShortDesc_Arabic", "Address", "Mobile", "Email", "Website",
                                      "CityID", "CountryID", "CategoryID")}
        facility.update(FacilityID=str(next_id(self.data["MedicalFacilities"], "FacilityID")),
                        Telephone=p["Tel"], MapLocation=self.place(p), IconPath="files/facility.png",
                        Verified=False, ShowRating=p.get("ShowRating", "false"), NoOfCustomerRates="0",
                        **{r: "0" for r in RATINGS})
        self.data["MedicalFacilities"].append(facility)
        self.save()
        return "<Desc>Thank you, the facility was added</Desc>"

    def rate(self, p, table, key):
        if self.user(p.get("UserName"), p.get("password", "")) is None:
            raise Failure("Please log in again")
        row = next((r for r in self.data[table] if r[key] == p.get(key)), None)
        if row is None:
            raise Failure("Unknown " + key)
        try:
            given = {r: float(p[r]) for r in RATINGS}
        except (KeyError, ValueError):
            raise Failure("Every rating is needed")
        if any(not 0 <= v <= 5 for v in given.values()):
            raise Failure("Ratings go from 0 to 5")
        count = int(row["NoOfCustomerRates"])
        for r, v in given.items():
            row[r] = "%.1f" % ((float(row[r]) * count + v) / (count + 1))
        row["NoOfCustomerRates"] = str(count + 1)
        self.save()
        return "<Desc>Thank you for your rating</Desc>"

    def RateDoctor(self, p):
        return self.rate(p, "Doctors", "DoctorID")

    def RateMedicalFacility(self, p):
        return self.rate(p, "MedicalFacilities", "FacilityID")

    def SendMail(self, p):
        if (p.get("UserName"), p.get("password")) != tuple(self.data["ServiceAccount"]):
            raise Failure("This service is not open to you")
        need(p, "email", "body")
        valid_email(p["email"])
        if len(p["body"]) > 2000:
            raise Failure("The message is too long")
        self.mail(self.data["ContactAddress"], "Message from " + p["email"], p["body"])
        self.save(changed=False)
        return "<Message>Thank you, your message was sent</Message>"


def need(p, *keys):
    for key in keys:
        if not p.get(key, "").strip():
            raise Failure(key + " is required")


def valid_email(email):
    if not EMAIL.match(email):
        raise Failure("Invalid email")


def next_id(rows, key):
    return max([int(r[key]) for r in rows] + [0]) + 1


POSTS = ["Login", "RecoverPassword", "AddNewUser", "AddDoctor", "AddMedicalFacility", "RateDoctor",
         "RateMedicalFacility", "SendMail"]


class Handler(BaseHTTPRequestHandler):
    service = None

    def log_message(self, format, *args):
        pass

    def reply(self, code, body, kind):
        self.send_response(code)
        self.send_header("Content-Type", kind)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)

    def do_GET(self):
        path = urlparse(self.path).path
        name = path[len("/api/"):]
        if path.startswith("/api/") and (name in LISTS or name == "TimeStamp"):
            base = "http://%s/" % self.headers.get("Host", "localhost")
            with self.service.lock:
                body = json.dumps(self.service.listing(name, base), ensure_ascii=False)
            return self.reply(200, body.encode("utf-8"), "application/json; charset=utf-8")
        file = os.path.join(FILES, os.path.basename(unquote(path)))
        if path.startswith("/files/") and os.path.isfile(file):
            kind = "application/pdf" if file.endswith(".pdf") else "image/png"
            with open(file, "rb") as f:
                return self.reply(200, f.read(), kind)
        self.reply(404, b"Not found", "text/plain")

    def do_POST(self):
        name = urlparse(self.path).path[len("/api/"):]
        if name not in POSTS:
            return self.reply(404, b"Not found", "text/plain")
        length = int(self.headers.get("Content-Length", 0))
        form = parse_qs(self.rfile.read(length).decode("utf-8"), keep_blank_values=True)
        params = {k: v[0] for k, v in form.items()}
        try:
            with self.service.lock:
                xml = "<Ok>%s</Ok>" % getattr(self.service, name)(params)
        except Failure as e:
            xml = "<Error><ErrorDesc>%s</ErrorDesc></Error>" % escape(str(e))
        self.reply(200, xml.encode("utf-8"), "text/xml; charset=utf-8")


def main():
    parser = argparse.ArgumentParser(description=__doc__.splitlines()[0])
    parser.add_argument("--port", type=int, default=8765)
    parser.add_argument("--state", default=os.path.join(HERE, "state"))
    args = parser.parse_args()
    Handler.service = Service(args.state)
    server = ThreadingHTTPServer(("localhost", args.port), Handler)
    print("JeddaMED service stand-in on http://localhost:%d/ (state in %s)" % (args.port, args.state), flush=True)
    server.serve_forever()


if __name__ == "__main__":
    main()
